// Stand-in for the 3D engine's Matrix4, a 4x4 matrix stored column by column.
package org.rajawali3d.math;

public class Matrix4 {
    public final double[] m = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /** Sets this to the rotation of a unit quaternion. */
    public void setAll(Quaternion q) {
        double w = q.w, x = q.x, y = q.y, z = q.z;
        m[0] = 1 - 2 * (y * y + z * z); m[4] = 2 * (x * y - w * z);     m[8] = 2 * (x * z + w * y);
        m[1] = 2 * (x * y + w * z);     m[5] = 1 - 2 * (x * x + z * z); m[9] = 2 * (y * z - w * x);
        m[2] = 2 * (x * z - w * y);     m[6] = 2 * (y * z + w * x);     m[10] = 1 - 2 * (x * x + y * y);
    }
}
