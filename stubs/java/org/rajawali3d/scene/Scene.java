// Stand-in for the 3D engine's Scene: lights, objects and background colour.
package org.rajawali3d.scene;

import android.graphics.Color;

import org.rajawali3d.Object3D;
import org.rajawali3d.lights.ALight;

import java.util.ArrayList;
import java.util.List;

public class Scene {
    public final List<ALight> lights = new ArrayList<>();
    public final List<Object3D> children = new ArrayList<>();
    public int background = Color.BLACK;

    public void addLight(ALight light) {
        lights.add(light);
    }

    public void addChild(Object3D child) {
        children.add(child);
    }

    public void setBackgroundColor(int colour) {
        background = colour;
    }
}
