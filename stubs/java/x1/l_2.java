// Stand-in for the mobile ads SDK's FullScreenContentCallback under its short name x1.l_2: the short-named events
// forward from FullScreenContentCallback's.
package x1;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class l_2 extends FullScreenContentCallback {
    /** onAdDismissedFullScreenContent */
    public void b() {
    }

    /** onAdFailedToShowFullScreenContent */
    public void c(a_2 error) {
    }

    /** onAdShowedFullScreenContent */
    public void e() {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        b();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        c(error);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        e();
    }
}
