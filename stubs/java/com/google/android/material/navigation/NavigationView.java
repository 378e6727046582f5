// Stand-in for Material's NavigationView: lists the menu named by the layout attribute app:menu; a tap on an item (or
// performing it on getMenu()) hands the item to the listener.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlenex.android.compass.R;

public class NavigationView extends ScrollView {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final LinearLayout list;
    private final float dp;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        // A platform popup menu only lends its menu model; it is never shown.
        PopupMenu holder = new PopupMenu(context, this);
        menu = holder.getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { R.attr.menu });
        if (a.hasValue(0)) {
            holder.getMenuInflater().inflate(a.getResourceId(0, 0), menu);
        }
        a.recycle();
        route(menu);
        if (getBackground() == null) {
            TypedValue color = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.colorBackground, color, true);
            setBackgroundColor(color.data);
        }
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        showItems();
    }

    private void route(Menu items) {
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.getItem(i);
            item.setOnMenuItemClickListener(picked -> listener != null && listener.onNavigationItemSelected(picked));
            if (item.hasSubMenu()) {
                route(item.getSubMenu());
            }
        }
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The rows are rebuilt each time the view is shown, so items removed or retitled since then show as they are now. */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && list != null) {
            showItems();
        }
    }

    private void showItems() {
        list.removeAllViews();
        addRows(menu);
    }

    private void addRows(Menu items) {
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setTextAppearance(android.R.style.TextAppearance_Material_Body2);
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (48 * dp));
            row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.setBounds(0, 0, (int) (24 * dp), (int) (24 * dp));
                row.setCompoundDrawables(icon, null, null, null);
                row.setCompoundDrawablePadding((int) (32 * dp));
            }
            list.addView(row);
            if (item.hasSubMenu()) {
                addRows(item.getSubMenu());
            } else {
                row.setOnClickListener(v -> menu.performIdentifierAction(item.getItemId(), 0));
            }
        }
    }

    /** Unless the layout fixes the width, the list takes the room it is given up to 280 dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int max = (int) (280 * dp);
            int size = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(MeasureSpec.getSize(widthMeasureSpec), max) : max;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
