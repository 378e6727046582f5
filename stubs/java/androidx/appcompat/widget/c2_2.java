// Stand-in for AndroidX AppCompat's PopupMenu under its short name c2_2 (listener c2_2.d_2); forwards to PopupMenu.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public class c2_2 extends PopupMenu {

    /** PopupMenu.OnMenuItemClickListener */
    public interface d_2 extends PopupMenu.OnMenuItemClickListener {
    }

    public c2_2(Context context, View anchor) {
        super(context, anchor);
    }

    /** getMenu */
    public Menu a() {
        return getMenu();
    }

    /** getMenuInflater */
    public MenuInflater b() {
        return getMenuInflater();
    }

    /** setOnMenuItemClickListener */
    public void c(d_2 listener) {
        setOnMenuItemClickListener(listener);
    }

    /** show */
    public void d() {
        show();
    }
}
