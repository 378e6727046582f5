// Stand-in for AndroidX AppCompat's ActionBarDrawerToggle: the toolbar's navigation button opens and closes the start drawer.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawer;
    private final Toolbar toolbar;
    private final int openDescription, closeDescription;

    /**
     * The activity argument is ignored in this stub; the toolbar alone supplies context, resources
     * and the click listener.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar,
            int openDescription, int closeDescription) {
        this.drawer = drawer;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        toolbar.setNavigationOnClickListener(v -> {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        });
    }

    /** Puts the menu icon on the toolbar's navigation button, described by what a tap will do. */
    public void syncState() {
        // A fixed three-bar icon with no animation, unlike AppCompat's toggle, whose arrow
        // drawable turns into a back arrow as the drawer slides open.
        toolbar.setNavigationIcon(new MenuIcon(toolbar));
        toolbar.setNavigationContentDescription(
                drawer.isDrawerOpen(GravityCompat.START) ? closeDescription : openDescription);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        toolbar.setNavigationContentDescription(closeDescription);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        toolbar.setNavigationContentDescription(openDescription);
    }

    /** Three bars in the toolbar's icon colour. */
    private static final class MenuIcon extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        MenuIcon(View toolbar) {
            size = Math.round(24 * toolbar.getResources().getDisplayMetrics().density);
            TypedArray a = toolbar.getContext().obtainStyledAttributes(new int[] { android.R.attr.colorControlNormal });
            paint.setColor(a.getColor(0, Color.WHITE));
            a.recycle();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float unit = b.height() / 24f;
            for (int i = 0; i < 3; i++) {
                float top = b.top + (6 + 5 * i) * unit;
                canvas.drawRect(b.left + 3 * unit, top, b.right - 3 * unit, top + 2 * unit, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
