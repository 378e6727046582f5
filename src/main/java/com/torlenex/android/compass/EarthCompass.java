package com.torlenex.android.compass;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.compass.GlobeView;
import app.compass.WorldGlobeRenderer;

public class EarthCompass extends androidx.appcompat.app.AppCompatActivity
{
    private GlobeView glView;
    WorldGlobeRenderer renderer;

    @Override
    protected void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        setContentView(R.layout.earth_compass);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewGroup mainHolder = findViewById(R.id.openglHolder);
        glView = new GlobeView(this);
        glView.setFrameRate(60.0);
        // Redraws continuously at the requested 60 frames per second.
        glView.setRenderMode(GlobeView.RENDERMODE_CONTINUOUSLY);

        mainHolder.addView(glView);
        renderer = new WorldGlobeRenderer(this);
        glView.setSurfaceRenderer(renderer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (glView != null){
            // Set before pausing the view so GL resources survive the pause.
            glView.setPreserveEGLContextOnPause(true);
            // Sensors stop on every pause. onResume restarts them only when not already
            // registered, so they are never registered twice.
            renderer.stopSensors();
            glView.onPause();
        }

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (glView != null) {glView.onResume();}
        if (!renderer.sensorsRegistered)
        {
            renderer.startSensors();
        }
    }
}
