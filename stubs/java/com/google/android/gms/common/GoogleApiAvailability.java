// Stand-in for Play services' GoogleApiAvailability: the stand-ins (maps included) are always present.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0 is success */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** Nothing here can be fixed by the user */
    public boolean isUserResolvableError(int status) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int status, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Services unavailable (" + status + ")").create();
    }
}
