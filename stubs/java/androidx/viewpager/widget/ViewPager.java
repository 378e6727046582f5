// Stand-in for AndroidX's ViewPager: shows the pages of a FragmentPagerAdapter side by side, keeps the current page and its
// neighbours as live fragments, and changes page on a horizontal swipe.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public interface PageTransformer {
        /** position is the page's offset from the centre in page widths: 0 centred, -1 one page to the left. */
        void transformPage(View page, float position);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        /** 0 idle, 1 dragged by the user. */
        void onPageScrollStateChanged(int state);
    }

    private final SparseArray<Object> pages = new SparseArray<>(); // position -> fragment
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop, minFlingVelocity, flingDistance;
    private FragmentPagerAdapter adapter;
    private PageTransformer transformer;
    private int current;
    private float downX, downY;
    private boolean dragging;
    private VelocityTracker velocity;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = (int) (400 * dp);
        flingDistance = (int) (25 * dp);
    }

    /** The pages are made when the pager joins the window (as the activity starts showing), or now if it has. */
    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        if (isAttachedToWindow()) {
            populate();
        }
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        populate();
    }

    /** The drawing order is left as the pages were added. */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
        transformPages();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        // With no adapter this throws at getCount, while ViewPager ignores the call.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != current) {
            current = item;
            populate();
            for (OnPageChangeListener listener : listeners) {
                listener.onPageSelected(item);
            }
        }
        // The page changes at once through scrollTo. ViewPager's setCurrentItem scrolls smoothly
        // once laid out, and after a release it settles with an animation and reports scroll state
        // 2, which never happens here.
        scrollTo(current * pageWidth(), 0);
    }

    /** Keeps the fragments of the current page and its neighbours, letting the others go. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            if (Math.abs(position - current) > 1 || position >= count) {
                adapter.destroyItem(this, position, pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        // The neighbour count is fixed at one on each side, ViewPager's default, and there is no
        // setOffscreenPageLimit.
        for (int position = Math.max(0, current - 1); position <= Math.min(count - 1, current + 1); position++) {
            if (pages.get(position) == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.finishUpdate(this);
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    /** Page n lies n page widths to the right; the scroll position shows the current one. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < pages.size(); i++) {
            View page = ((android.app.Fragment) pages.valueAt(i)).getView();
            if (page != null && page.getParent() == this) {
                int left = getPaddingLeft() + pages.keyAt(i) * width;
                page.layout(left, getPaddingTop(), left + width, getPaddingTop() + page.getMeasuredHeight());
            }
        }
        if (!dragging) {
            scrollTo(current * width, 0);
        }
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = pageWidth();
        if (width > 0) {
            for (OnPageChangeListener listener : listeners) {
                listener.onPageScrolled(l / width, (l % width) / (float) width, l % width);
            }
        }
        transformPages();
    }

    private void transformPages() {
        int width = pageWidth();
        if (transformer == null || width <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            transformer.transformPage(page, (page.getLeft() - getPaddingLeft() - getScrollX()) / (float) width);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return adapter != null;
    }

    /**
     * A horizontal move beyond the touch slop drags the pages with the finger. On release the pager moves one page in
     * the direction of a fling, or of a drag over 40% of a page, and otherwise returns to the page it was on.
     */
    private boolean track(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        int width = pageWidth();
        // Only the first pointer's coordinates are read; ViewPager follows the active pointer
        // through multi-touch.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                velocity.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                // No check is made whether a child could scroll horizontally first; ViewPager
                // leaves such drags to the child.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    scrollStateChanged(1);
                }
                if (dragging) {
                    // Dragging stops flat at the first and last page, without the overscroll glow
                    // that ViewPager draws at the edges.
                    scrollTo((int) Math.max(0, Math.min(current * width - dx, (adapter.getCount() - 1) * width)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.addMovement(event);
                if (dragging) {
                    velocity.computeCurrentVelocity(1000);
                    float speed = velocity.getXVelocity();
                    int target = current;
                    if (Math.abs(dx) > flingDistance && Math.abs(speed) > minFlingVelocity) {
                        target += speed < 0 ? 1 : -1;
                    } else if (Math.abs(dx) > 0.4f * width) {
                        target += dx < 0 ? 1 : -1;
                    }
                    dragging = false;
                    setCurrentItem(target);
                    scrollStateChanged(0);
                }
                velocity.recycle();
                velocity = null;
                return false;
        }
        velocity.addMovement(event);
        return dragging;
    }

    private void scrollStateChanged(int state) {
        for (OnPageChangeListener listener : listeners) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
