// Stand-in for Play Billing's PurchasesUpdatedListener under its short name g1.f_2.
package g1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.util.List;

public interface f_2 {
    void o(BillingResult billingResult, List<Purchase> purchases);
}
