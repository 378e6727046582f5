// Stand-in for Play Billing's PurchasesUpdatedListener (usual name; forwards from the short-named g1.f_2).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener extends g1.f_2 {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

    @Override
    default void o(BillingResult billingResult, List<Purchase> purchases) {
        onPurchasesUpdated(billingResult, purchases);
    }
}
