// Stand-in for the 3D engine's ALight, the base of its lights: colour and power.
package org.rajawali3d.lights;

public abstract class ALight {
    public final float[] colour = {1, 1, 1};
    public float power = 1;

    public void setColor(float r, float g, float b) {
        colour[0] = r;
        colour[1] = g;
        colour[2] = b;
    }

    public void setPower(float power) {
        this.power = power;
    }
}
