// Stand-in for the 3D engine's Quaternion.
package org.rajawali3d.math;

public class Quaternion {
    public double w, x, y, z;

    /** From the rotation part of a 4x4 matrix stored column by column, as GL matrices are (element r,c at m[c * 4 + r]). */
    public Quaternion(float[] m) {
        double m00 = m[0], m11 = m[5], m22 = m[10], trace = m00 + m11 + m22, s;
        if (trace > 0) {
            s = 2 * Math.sqrt(trace + 1);
            w = s / 4; x = (m[6] - m[9]) / s; y = (m[8] - m[2]) / s; z = (m[1] - m[4]) / s;
        } else if (m00 > m11 && m00 > m22) {
            s = 2 * Math.sqrt(1 + m00 - m11 - m22);
            w = (m[6] - m[9]) / s; x = s / 4; y = (m[4] + m[1]) / s; z = (m[8] + m[2]) / s;
        } else if (m11 > m22) {
            s = 2 * Math.sqrt(1 + m11 - m00 - m22);
            w = (m[8] - m[2]) / s; x = (m[4] + m[1]) / s; y = s / 4; z = (m[9] + m[6]) / s;
        } else {
            s = 2 * Math.sqrt(1 + m22 - m00 - m11);
            w = (m[1] - m[4]) / s; x = (m[8] + m[2]) / s; y = (m[9] + m[6]) / s; z = s / 4;
        }
    }

    public double length() {
        return Math.sqrt(w * w + x * x + y * y + z * z);
    }

    /** Normalises to unit length. */
    public void normalize() {
        double l = length();
        w /= l; x /= l; y /= l; z /= l;
    }
}
