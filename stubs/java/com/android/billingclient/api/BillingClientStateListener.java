// Stand-in for Play Billing's BillingClientStateListener (usual names; forwards from the short-named g1.c_2).
package com.android.billingclient.api;

public interface BillingClientStateListener extends g1.c_2 {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();

    @Override
    default void r(BillingResult billingResult) {
        onBillingSetupFinished(billingResult);
    }

    @Override
    default void s() {
        onBillingServiceDisconnected();
    }
}
