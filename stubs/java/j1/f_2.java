// Stand-in for the entry point of the j1 ad SDK (short name j1.f_2): no ad network here, so it serves nothing.
package j1;

import android.content.Context;

public class f_2 {
    /** new ad request */
    public static d_2 a() {
        return new d_2();
    }

    /** start-up call made on unpaid launches: nothing to set up */
    public static void c(Context context) {
    }
}
