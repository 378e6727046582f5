// Stand-in for Play Billing's BillingClientStateListener under its short name g1.c_2 (r: setup finished, s: disconnected).
package g1;

import com.android.billingclient.api.BillingResult;

public interface c_2 {
    void r(BillingResult billingResult);

    void s();
}
