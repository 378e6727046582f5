// Stand-in for AndroidX's Fragment: the platform Fragment and fragment manager run the lifecycle.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
