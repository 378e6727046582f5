// Stand-in for AndroidX Core's ActivityCompat under its short name b_2; forwards to ActivityCompat.
package androidx.core.app;

import android.app.Activity;

public class b_2 extends ActivityCompat {

    /** requestPermissions */
    public static void m(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }
}
