// Stand-in for the 3D engine's renderer (short name l6.d_2): no GL; the surface view runs its scene setup and frames, and nothing is drawn.
package l6;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;

import org.rajawali3d.Object3D;
import org.rajawali3d.lights.ALight;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private final Context context;
    private final Scene scene = new Scene();
    private final Object3D camera = new Object3D(); // the camera: only its position is set
    private final TextureManager textures = new TextureManager();
    private double frameRate = 60;
    private boolean sceneReady;
    private long lastFrame;

    public d_2(Context context) {
        this.context = context;
    }

    /** Sets the frame rate, in frames per second. */
    public void J(double rate) {
        frameRate = rate;
    }

    public Context o() {
        return context;
    }

    public Scene q() {
        return scene;
    }

    public Object3D p() {
        return camera;
    }

    public TextureManager t() {
        return textures;
    }

    /** Scene setup, run once before the first frame. */
    public void x() {
    }

    /** One frame: elapsed realtime in ms, time since the previous frame in s. */
    public void z(long elapsedRealtime, double deltaTime) {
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
            x();
        }
        z(now, lastFrame == 0 ? 0 : (now - lastFrame) / 1000.0);
        lastFrame = now;
        return Math.round(1000 / frameRate);
    }

    /** The scene: lights, objects and background colour. */
    public static class Scene {
        public final List<ALight> lights = new ArrayList<>();
        public final List<Object3D> children = new ArrayList<>();
        public int background = Color.BLACK;

        public void m(ALight light) {
            lights.add(light);
        }

        public void l(Object3D child) {
            children.add(child);
        }

        public void I(int colour) {
            background = colour;
        }
    }

    /** Textures are never uploaded (no GL), so it holds nothing. */
    public static class TextureManager {
    }
}
