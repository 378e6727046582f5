// Stand-in for Play Billing's ProductDetailsResponseListener (usual name; forwards from the short-named g1.d_2).
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener extends g1.d_2 {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);

    @Override
    default void a(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        onProductDetailsResponse(billingResult, productDetailsList);
    }
}
