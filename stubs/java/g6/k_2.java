// Stand-in for the 3D engine's texture (short name g6.k_2): a name and a drawable resource, never uploaded.
package g6;

public class k_2 {
    public final String name;
    public final int resourceId;

    public k_2(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }
}
