// Stand-in for AndroidX's FragmentPagerAdapter: each page is a fragment added to the pager through the platform fragment
// manager under the tag "android:switcher:<pager id>:<position>", detached when the pager lets it go and attached again later.
package androidx.fragment.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final android.app.FragmentManager manager;
    private FragmentTransaction transaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm.platform;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public Object instantiateItem(ViewGroup container, int position) {
        // The tag is built from the position itself; AndroidX uses getItemId, which by default
        // returns the position.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            // Unlike AndroidX, pages other than the current one keep their menus visible.
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((android.app.Fragment) object);
    }

    /** Runs the page changes gathered since the last call. */
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        return transaction;
    }
}
