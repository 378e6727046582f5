// Stand-in for the ad targeting of the j1 ad SDK (short name j1.t_2): location and keywords.
package j1;

import android.location.Location;

import java.util.HashSet;
import java.util.Set;

public class t_2 {
    private Location location;
    private final Set<String> keywords = new HashSet<>();

    /** new targeting */
    public static t_2 b() {
        return new t_2();
    }

    /** sets the location */
    public void g(Location where) {
        location = where;
    }

    /** adds keywords */
    public t_2 a(Set<String> words) {
        keywords.addAll(words);
        return this;
    }
}
