// Stand-in for Play Billing's BillingResult (getResponseCode, short name a).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int a() {
        return getResponseCode();
    }
}
