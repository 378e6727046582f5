// Stand-in for Play Billing's ProductDetails: one-time offer with its formatted price (short names a().a()).
package com.android.billingclient.api;

public class ProductDetails {
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String formattedPrice) {
        offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public OneTimePurchaseOfferDetails a() {
        return getOneTimePurchaseOfferDetails();
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String a() {
            return getFormattedPrice();
        }
    }
}
