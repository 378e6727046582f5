// Stand-in for the 3D engine's 3D object (short name org.rajawali3d.d_2): geometry, pose and material; drawn by nothing.
package org.rajawali3d;

import org.rajawali3d.materials.Material;
import org.rajawali3d.math.Matrix4;

public class d_2 {
    public final float[] vertices;
    public final int[] indices;
    public double scale = 1;
    public double z;
    public Matrix4 orientation = new Matrix4();
    public Material material;
    public boolean transparent;

    public d_2() {
        this(new float[0], new int[0]);
    }

    /** Vertices as x, y, z triples; triangles as vertex index triples. */
    public d_2(float[] vertices, int[] indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    /** Uniform scale. */
    public void v(double scale) {
        this.scale = scale;
    }

    /** Orientation from a rotation matrix. */
    public void s(Matrix4 rotation) {
        orientation = rotation;
    }

    public void Y(Material material) {
        this.material = material;
    }

    public void e0(boolean transparent) {
        this.transparent = transparent;
    }

    /** Position on the z axis. */
    public void y(double z) {
        this.z = z;
    }
}
