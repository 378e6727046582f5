// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (short name g1.b_2).
package g1;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
    void q(BillingResult billingResult);
}
