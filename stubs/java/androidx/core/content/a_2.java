// Stand-in for AndroidX Core's ContextCompat under its short name a_2; forwards to ContextCompat.
package androidx.core.content;

import android.content.Context;

public class a_2 extends ContextCompat {

    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
