// Stand-in for the 3D engine's material (short name y5.b_2): colour influence and textures.
package y5;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public float colorInfluence = 1;
    public final List<g6.k_2> textures = new ArrayList<>();

    public void p(float influence) {
        colorInfluence = influence;
    }

    public void b(g6.k_2 texture) {
        textures.add(texture);
    }
}
