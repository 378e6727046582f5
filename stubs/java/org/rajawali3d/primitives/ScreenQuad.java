// Stand-in for the 3D engine's ScreenQuad primitive: an object without geometry (nothing is drawn).
package org.rajawali3d.primitives;

import org.rajawali3d.Object3D;

public class ScreenQuad extends Object3D {
}
