// Stand-in for Play Billing's BillingFlowParams and its ProductDetailsParams (short builder names a, b).
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> products;

    private BillingFlowParams(List<ProductDetailsParams> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> products;

        public Builder b(List<ProductDetailsParams> productDetailsParamsList) {
            products = productDetailsParamsList;
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(products);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder b(ProductDetails details) {
                productDetails = details;
                return this;
            }

            public ProductDetailsParams a() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
