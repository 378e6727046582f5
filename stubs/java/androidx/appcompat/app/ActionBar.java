// Stand-in for AndroidX AppCompat's ActionBar (what getSupportActionBar returns); forwards to the platform action bar.
package androidx.appcompat.app;

/**
 * Only setTitle exists here, while AppCompat's ActionBar is an abstract class with many more
 * methods.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }
}
