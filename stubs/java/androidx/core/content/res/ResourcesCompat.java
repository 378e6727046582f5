// Stand-in for AndroidX Core's ResourcesCompat (short name i_2); the platform resources do the work.
package androidx.core.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class i_2 {

    /** getDrawable */
    public static Drawable e(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
