// Stand-in for the maps SDK's SupportMapFragment: holds one GoogleMap, shown as a plain background that can be
// dragged to pan the map; no imagery is drawn.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends androidx.fragment.app.Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xFFE8E4DA);
        view.setOnTouchListener(map);
        return view;
    }

    /** Hands the map to the callback on the main looper; the loaded map then reports its camera idle */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onMapReady(map);
            map.loaded();
        });
    }
}
