// Stand-in for AndroidX MultiDex's MultiDex (short name j0.a_2).
package j0;

import android.content.Context;

public class a_2 {

    /** install: nothing to do, the platform levels this app runs on (API 21+) load every dex file themselves. */
    public static void l(Context context) {
    }
}
