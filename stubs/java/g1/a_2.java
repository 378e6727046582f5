// Stand-in for Play Billing's AcknowledgePurchaseParams (short name g1.a_2).
package g1;

public class a_2 {
    public final String token;

    private a_2(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder b(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        /**
         * Accepts a null token, where Play Billing's AcknowledgePurchaseParams builder throws.
         */
        public a_2 a() {
            return new a_2(token);
        }
    }
}
