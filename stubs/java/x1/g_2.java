// Stand-in for the mobile ads SDK's AdSize under its short name x1.g_2 (g_2.i is AdSize.i, the banner).
package x1;

public class g_2 extends com.google.android.gms.ads.AdSize {
    private g_2() {
        super(0, 0);
    }
}
