// Stand-in for AndroidX AppCompat's ActionBarDrawerToggle under its short name b_2; forwards to ActionBarDrawerToggle.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class b_2 extends ActionBarDrawerToggle {

    public b_2(Activity activity, DrawerLayout drawer, Toolbar toolbar, int openDescription, int closeDescription) {
        super(activity, drawer, toolbar, openDescription, closeDescription);
    }

    /** syncState */
    public void i() {
        syncState();
    }
}
