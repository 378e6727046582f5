// Stand-in for AndroidX AppCompat's AppCompatActivity under its short name d_2; forwards to AppCompatActivity.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class d_2 extends AppCompatActivity {

    /** setSupportActionBar */
    public void W(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** getSupportActionBar */
    public ActionBar N() {
        return getSupportActionBar();
    }

    /** getSupportFragmentManager */
    public FragmentManager E() {
        return getSupportFragmentManager();
    }
}
