// Stand-in for Play Billing's BillingClient: connects, prices products from stubs/billing/catalogue.properties, answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

public class BillingClient {
    // Lines "<productId>.type=inapp" and "<productId>.price=<formatted price>", read at each query.
    private static final String CATALOGUE = "stubs/billing/catalogue.properties";
    // Purchases owned per application; only recordPurchaseForTest adds to it.
    private static final Map<Context, List<Purchase>> OWNED = new WeakHashMap<>();

    private final Context app;
    private final g1.f_2 purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, g1.f_2 purchasesListener) {
        app = context.getApplicationContext();
        this.purchasesListener = purchasesListener;
    }

    /**
     * For tests only (nothing in the app or the stand-ins calls it): records that the store owns the
     * catalogue product productId for this application, so later purchase queries (f) return it.
     * It lasts as long as the application object, i.e. for one Robolectric test.
     */
    public static void recordPurchaseForTest(Context context, String productId) throws IOException {
        OWNED.computeIfAbsent(context.getApplicationContext(), k -> new ArrayList<>())
                .add(new Purchase(catalogue().getProperty(productId + ".type")));
    }

    private static Properties catalogue() throws IOException {
        Properties catalogue = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(CATALOGUE))) {
            catalogue.load(in);
        }
        return catalogue;
    }

    private List<Purchase> owned() {
        return OWNED.getOrDefault(app, Collections.emptyList());
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static Builder d(Context context) {
        return newBuilder(context);
    }

    // The connection always succeeds; the answer comes on the main looper.
    public void startConnection(g1.c_2 listener) {
        main.post(() -> listener.r(new BillingResult(BillingResponseCode.OK)));
    }

    public void g(g1.c_2 listener) {
        startConnection(listener);
    }

    // Answers with the catalogue entries whose id and type match the query (ERROR when the catalogue cannot be read).
    public void queryProductDetailsAsync(QueryProductDetailsParams params, g1.d_2 listener) {
        // Works with no connection. Play Billing answers SERVICE_DISCONNECTED to queries made
        // before startConnection succeeds or after endConnection.
        List<ProductDetails> found = new ArrayList<>();
        int code = BillingResponseCode.OK;
        try {
            Properties catalogue = catalogue();
            for (QueryProductDetailsParams.Product product : params.products) {
                if (product.productType.equals(catalogue.getProperty(product.productId + ".type"))) {
                    found.add(new ProductDetails(catalogue.getProperty(product.productId + ".price")));
                }
            }
        } catch (IOException e) {
            code = BillingResponseCode.ERROR;
        }
        BillingResult result = new BillingResult(code);
        main.post(() -> listener.a(result, found));
    }

    public void e(QueryProductDetailsParams params, g1.d_2 listener) {
        queryProductDetailsAsync(params, listener);
    }

    // Query purchases: the owned purchases of the asked type.
    public void f(g1.g_2 params, g1.e_2 listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned()) {
            if (purchase.productType.equals(params.productType)) {
                found.add(purchase);
            }
        }
        main.post(() -> listener.a(new BillingResult(BillingResponseCode.OK), found));
    }

    // Acknowledge: OK for an owned purchase's token, ERROR otherwise.
    public void a(g1.a_2 params, g1.b_2 listener) {
        int code = BillingResponseCode.ERROR;
        for (Purchase purchase : owned()) {
            if (purchase.token.equals(params.token)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        BillingResult result = new BillingResult(code);
        main.post(() -> listener.q(result));
    }

    // End connection: pending answers are dropped.
    public void b() {
        // Only queued answers are dropped; later calls still answer as before, while Play
        // Billing's client reports SERVICE_DISCONNECTED until it connects again.
        main.removeCallbacksAndMessages(null);
    }

    // The flow opens, but no store can take payment here: it ends with ERROR to the purchases listener.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> purchasesListener.o(new BillingResult(BillingResponseCode.ERROR), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private final Context context;
        private g1.f_2 listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            return c(purchasesUpdatedListener);
        }

        public Builder c(g1.f_2 purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        // Pending purchases need no setup here: the stand-in store never leaves one pending.
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder b() {
            return enablePendingPurchases();
        }

        public BillingClient build() {
            // Builds even without a purchases listener or enablePendingPurchases; Play Billing's
            // build throws IllegalArgumentException in both cases.
            return new BillingClient(context, listener);
        }

        public BillingClient a() {
            return build();
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }
}
