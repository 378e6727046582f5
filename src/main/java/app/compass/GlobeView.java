/*
 * Adapts the Rajawali 3D library's SurfaceView with a context-only constructor and re-exports the
 * platform's continuous render-mode constant for callers of this package.
 */
package app.compass;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The world compass's globe view: the 3D surface view that shows WorldGlobeRenderer's scene.
 */
public class GlobeView extends org.rajawali3d.view.SurfaceView {
    public static final int RENDERMODE_CONTINUOUSLY = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    public GlobeView(Context context) {
        super(context);
    }
}
