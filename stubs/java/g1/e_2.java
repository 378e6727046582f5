// Stand-in for Play Billing's PurchasesResponseListener (short name g1.e_2).
package g1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.util.List;

public interface e_2 {
    void a(BillingResult billingResult, List<Purchase> purchases);
}
