// Stand-in for Play Billing's QueryProductDetailsParams and its Product (usual builder names; short forms forward).
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder a() {
        return newBuilder();
    }

    public static class Builder {
        private List<Product> products;

        public Builder setProductList(List<Product> productList) {
            products = productList;
            return this;
        }

        public Builder b(List<Product> productList) {
            return setProductList(productList);
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(products);
        }

        public QueryProductDetailsParams a() {
            return build();
        }
    }

    public static class Product {
        final String productId;
        final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static Builder a() {
            return newBuilder();
        }

        public static class Builder {
            private String productId;
            private String productType;

            public Builder setProductId(String id) {
                productId = id;
                return this;
            }

            public Builder b(String id) {
                return setProductId(id);
            }

            public Builder setProductType(String type) {
                productType = type;
                return this;
            }

            public Builder c(String type) {
                return setProductType(type);
            }

            public Product build() {
                return new Product(productId, productType);
            }

            public Product a() {
                return build();
            }
        }
    }
}
