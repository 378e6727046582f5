// Stand-in for AndroidX's FragmentManager: wraps the activity's platform fragment manager.
package androidx.fragment.app;

/**
 * Only tag and id lookups are offered, unlike AndroidX's FragmentManager with its many more
 * methods.
 */
public class FragmentManager {
    final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) platform.findFragmentByTag(tag);
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) platform.findFragmentById(id);
    }
}
