// Stand-in for the 3D engine's Texture: a name and a drawable resource, never uploaded.
package org.rajawali3d.materials.textures;

public class Texture {
    public final String name;
    public final int resourceId;

    public Texture(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }
}
