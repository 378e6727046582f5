// Stand-in for the 3D engine's helper i6.a_2, which the app only constructs.
package i6;

public class a_2 {
}
