// Stand-in for Play Billing's ProductDetailsResponseListener under its short name g1.d_2.
package g1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import java.util.List;

public interface d_2 {
    void a(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
