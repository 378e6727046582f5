// Stand-in for the 3D engine's Renderer: no GL; the surface view runs its scene setup and frames, and nothing is drawn.
package org.rajawali3d.renderer;

import android.content.Context;
import android.os.SystemClock;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.textures.TextureManager;
import org.rajawali3d.scene.Scene;

public class Renderer {
    private final Context context;
    private final Scene scene = new Scene();
    private final Object3D camera = new Object3D(); // the camera: only its position is set
    private final TextureManager textures = new TextureManager();
    private double frameRate = 60;
    private boolean sceneReady;
    private long lastFrame;

    public Renderer(Context context) {
        this.context = context;
    }

    /** Sets the frame rate, in frames per second. */
    public void setFrameRate(double rate) {
        frameRate = rate;
    }

    public Context getContext() {
        return context;
    }

    public Scene getCurrentScene() {
        return scene;
    }

    public Object3D getCurrentCamera() {
        return camera;
    }

    public TextureManager getTextureManager() {
        return textures;
    }

    /** Scene setup, run once before the first frame. */
    protected void initScene() {
    }

    /** One frame: elapsed realtime in ms, time since the previous frame in s. */
    protected void onRender(long elapsedRealtime, double deltaTime) {
    }

    public void onPause() {
        lastFrame = 0; // the first frame after a resume has no time step
    }

    public void onResume() {
    }

    /** Called by the surface view: runs the scene setup (once) and one frame; returns the ms to the next frame. */
    public long renderFrame() {
        long now = SystemClock.elapsedRealtime();
        if (!sceneReady) {
            sceneReady = true;
            initScene();
        }
        onRender(now, lastFrame == 0 ? 0 : (now - lastFrame) / 1000.0);
        lastFrame = now;
        return Math.round(1000 / frameRate);
    }
}
