// Stand-in for Play Billing's QueryPurchasesParams (short name g1.g_2).
package g1;

public class g_2 {
    public final String productType;

    private g_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String type) {
            productType = type;
            return this;
        }

        /**
         * Accepts a null product type, where Play Billing's QueryPurchasesParams builder throws.
         */
        public g_2 a() {
            return new g_2(productType);
        }
    }
}
