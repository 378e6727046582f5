// Stand-in for the 3D engine's TextureManager: textures are never uploaded (no GL), so it holds nothing.
package org.rajawali3d.materials.textures;

public class TextureManager {
}
