// Stand-in for the mobile ads SDK's AdView under its short name x1.i_2; AdView carries the behaviour.
package x1;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class i_2 extends AdView {
    public i_2(Context context) {
        super(context);
    }

    /** destroy */
    public void a() {
        destroy();
    }

    /** loadAd */
    public void b(f_2 request) {
        loadAd(request);
    }

    /** pause */
    public void c() {
        pause();
    }

    /** resume */
    public void d() {
        resume();
    }
}
