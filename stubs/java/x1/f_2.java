// Stand-in for the mobile ads SDK's AdRequest under its short name x1.f_2, with its Builder (f_2.a_2).
package x1;

public class f_2 extends com.google.android.gms.ads.AdRequest {

    public static class a_2 {
        /** build */
        public f_2 c() {
            return new f_2();
        }
    }
}
