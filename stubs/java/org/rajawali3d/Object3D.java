// Stand-in for the 3D engine's Object3D: geometry, pose and material; drawn by nothing.
package org.rajawali3d;

import org.rajawali3d.materials.Material;
import org.rajawali3d.math.Matrix4;

public class Object3D {
    public final float[] vertices;
    public final int[] indices;
    public double scale = 1;
    public double z;
    public Matrix4 orientation = new Matrix4();
    public Material material;
    public boolean transparent;

    public Object3D() {
        this(new float[0], new int[0]);
    }

    /** Vertices as x, y, z triples; triangles as vertex index triples. */
    public Object3D(float[] vertices, int[] indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    /** Uniform scale. */
    public void setScale(double scale) {
        this.scale = scale;
    }

    /** Orientation from a rotation matrix. */
    public void setRotation(Matrix4 rotation) {
        orientation = rotation;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /** Position on the z axis. */
    public void setZ(double z) {
        this.z = z;
    }
}
