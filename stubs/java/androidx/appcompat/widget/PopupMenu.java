// Stand-in for AndroidX AppCompat's PopupMenu; the platform PopupMenu does the work.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

/**
 * Subclasses the platform PopupMenu, while AppCompat's PopupMenu is a separate class.
 */
public class PopupMenu extends android.widget.PopupMenu {

    public interface OnMenuItemClickListener extends android.widget.PopupMenu.OnMenuItemClickListener {
    }

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
