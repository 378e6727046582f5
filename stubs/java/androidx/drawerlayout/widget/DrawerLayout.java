// Stand-in for AndroidX's DrawerLayout: a FrameLayout whose child with layout_gravity start (or end) is a drawer, hidden until opened.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    /**
     * Only the opened and closed callbacks exist; AndroidX's listener also has onDrawerSlide and
     * onDrawerStateChanged.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            int side = side(getChildAt(i));
            if (side == Gravity.LEFT || side == Gravity.RIGHT) {
                // Drawers start GONE and later appear or vanish at once, with no sliding, edge
                // swipe or dimmed scrim as in AndroidX.
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity == LayoutParams.UNSPECIFIED_GRAVITY ? 0
                : Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View drawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) == wanted) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = drawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        show(drawer(gravity), true);
    }

    public void closeDrawer(int gravity) {
        show(drawer(gravity), false);
    }

    private void show(View drawer, boolean open) {
        // A missing drawer is ignored here, while AndroidX's openDrawer and closeDrawer throw
        // IllegalArgumentException.
        if (drawer == null || (drawer.getVisibility() == VISIBLE) == open) {
            return;
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (open) {
            drawer.bringToFront();
        }
        if (listener != null) {
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    /** A touch outside an open drawer closes it and is not passed on. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect bounds = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int side = side(child);
                child.getHitRect(bounds);
                if ((side == Gravity.LEFT || side == Gravity.RIGHT) && child.getVisibility() == VISIBLE
                        && !bounds.contains((int) event.getX(), (int) event.getY())) {
                    show(child, false);
                    return true;
                }
            }
        }
        return false;
    }
}
