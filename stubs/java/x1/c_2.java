// Stand-in for the mobile ads SDK's AdListener under its short name x1.c_2: the short-named events forward from AdListener's.
package x1;

import com.google.android.gms.ads.AdListener;

public abstract class c_2 extends AdListener {
    /** onAdClosed */
    public void e() {
    }

    /** onAdLoaded */
    public void o() {
    }

    /** onAdOpened */
    public void p() {
    }

    @Override
    public void onAdClosed() {
        e();
    }

    @Override
    public void onAdLoaded() {
        o();
    }

    @Override
    public void onAdOpened() {
        p();
    }
}
