// Stand-in for the 3D engine's light (short name v5.a_2): colour and power.
package v5;

public abstract class a_2 {
    public final float[] colour = {1, 1, 1};
    public float power = 1;

    public void D(float r, float g, float b) {
        colour[0] = r;
        colour[1] = g;
        colour[2] = b;
    }

    public void F(float power) {
        this.power = power;
    }
}
