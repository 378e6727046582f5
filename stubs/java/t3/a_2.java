// Stand-in for the security ProviderInstaller (short name t3.a_2): the platform's provider is used as it is.
package t3;

import android.content.Context;

public class a_2 {
    /** installIfNeeded: nothing to install */
    public static void a(Context context) {
    }
}
