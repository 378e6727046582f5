// Stand-in for the mobile ads SDK's MobileAds: initialisation completes at once; no ads are ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private static x1.u_2 configuration;

    /** initialize: reports completion to the listener on the main looper */
    public static void a(Context context, d2.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new d2.b_2()));
    }

    /** setRequestConfiguration */
    public static void b(x1.u_2 requestConfiguration) {
        configuration = requestConfiguration;
    }
}
