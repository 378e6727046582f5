// Stand-in for the maps SDK's SupportMapFragment: holds one map (o3.c_2), shown as a plain background that can be
// dragged to pan the map; no imagery is drawn.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import o3.c_2;
import o3.e_2;

public class SupportMapFragment extends androidx.fragment.app.Fragment {
    private final c_2 map = new c_2();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xFFE8E4DA);
        view.setOnTouchListener(map);
        return view;
    }

    /** Hands the map to the callback on the main looper; the loaded map then reports its camera idle */
    public void getMapAsync(e_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.c(map);
            map.loaded();
        });
    }
}
