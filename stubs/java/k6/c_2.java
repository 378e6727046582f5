// Stand-in for the 3D engine's primitive shape k6.c_2: an object without geometry (nothing is drawn).
package k6;

public class c_2 extends org.rajawali3d.d_2 {
}
