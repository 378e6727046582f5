// Stand-in for AndroidX MultiDex's MultiDex.
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    /** Nothing to do: the platform levels this app runs on (API 21+) load every dex file themselves. */
    public static void install(Context context) {
    }
}
