// Stand-in for Play Billing's Purchase (b: purchase state, c: token, e: acknowledged).
package com.android.billingclient.api;

import java.util.UUID;

public class Purchase {
    final String productType;
    final String token = UUID.randomUUID().toString();
    boolean acknowledged;

    Purchase(String productType) {
        this.productType = productType;
    }

    public int b() {
        return PurchaseState.PURCHASED;
    }

    public String c() {
        return token;
    }

    public boolean e() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
