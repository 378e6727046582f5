// Stand-in for the 3D engine's Material: colour influence and textures.
package org.rajawali3d.materials;

import org.rajawali3d.materials.textures.Texture;

import java.util.ArrayList;
import java.util.List;

public class Material {
    public float colorInfluence = 1;
    public final List<Texture> textures = new ArrayList<>();

    public void setColorInfluence(float influence) {
        colorInfluence = influence;
    }

    public void addTexture(Texture texture) {
        textures.add(texture);
    }
}
