// Stand-in for the 3D engine's directional light (short name v5.b_2).
package v5;

public class b_2 extends a_2 {
    public final double[] direction;

    public b_2(double x, double y, double z) {
        direction = new double[] {x, y, z};
    }
}
