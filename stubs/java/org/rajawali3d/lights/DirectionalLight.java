// Stand-in for the 3D engine's DirectionalLight.
package org.rajawali3d.lights;

public class DirectionalLight extends ALight {
    public final double[] direction;

    public DirectionalLight(double x, double y, double z) {
        direction = new double[] {x, y, z};
    }
}
