// Stand-in for AndroidX Core's ActivityCompat; the platform permission request does the work.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No API-level check. Below API 23, ActivityCompat instead reports the current grant state
        // to onRequestPermissionsResult.
        activity.requestPermissions(permissions, requestCode);
    }
}
