// Stand-in for the 3D engine's SurfaceView: no GL thread; once attached it runs the renderer's scene setup, then its frames at the frame rate while resumed, and draws the scene's background colour.
package org.rajawali3d.view;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.View;

import org.rajawali3d.renderer.Renderer;

public class SurfaceView extends View {
    private final Runnable frame = this::frame;
    private Renderer renderer;
    private double frameRate;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean paused;

    public SurfaceView(Context context) {
        super(context);
    }

    public void setFrameRate(double rate) {
        frameRate = rate;
        if (renderer != null) renderer.setFrameRate(rate);
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setSurfaceRenderer(Renderer surfaceRenderer) {
        renderer = surfaceRenderer;
        if (frameRate > 0) renderer.setFrameRate(frameRate);
        schedule();
    }

    /** There is no EGL context to keep. */
    public void setPreserveEGLContextOnPause(boolean preserve) {
    }

    /** Pause: frames stop. */
    public void onPause() {
        paused = true;
        removeCallbacks(frame);
        if (renderer != null) renderer.onPause();
    }

    /** Resume: frames run again. */
    public void onResume() {
        paused = false;
        if (renderer != null) renderer.onResume();
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null) canvas.drawColor(renderer.getCurrentScene().background);
    }

    private void schedule() {
        removeCallbacks(frame);
        if (renderer != null && !paused && isAttachedToWindow()) post(frame);
    }

    private void frame() {
        long next = renderer.renderFrame();
        invalidate();
        // In any other mode, a frame runs only when schedule posts one; a GLSurfaceView in
        // RENDERMODE_WHEN_DIRTY also draws on each requestRender, which this stub does not have.
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) postDelayed(frame, next);
    }
}
