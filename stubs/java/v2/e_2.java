// Stand-in for the services availability check (short name v2.e_2): the stand-ins (maps included) are always present.
package v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();

    /** getInstance */
    public static e_2 o() {
        return INSTANCE;
    }

    /** isGooglePlayServicesAvailable: 0 is success */
    public int g(Context context) {
        return 0;
    }

    /** isUserResolvableError: nothing here can be fixed by the user */
    public boolean j(int status) {
        return false;
    }

    /** getErrorDialog */
    public Dialog l(Activity activity, int status, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Services unavailable (" + status + ")").create();
    }
}
