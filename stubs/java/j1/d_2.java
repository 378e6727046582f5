// Stand-in for an ad request of the j1 ad SDK (short name j1.d_2): it keeps its targeting and serves nothing.
package j1;

import android.content.Context;

public class d_2 {
    private t_2 targeting;

    /** sets the targeting */
    public void b(t_2 config) {
        targeting = config;
    }

    /** shows an ad: none is available */
    public void a(Context context) {
    }
}
