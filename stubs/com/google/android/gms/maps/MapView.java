package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which needs the Google Play
 * services app on the device. This view draws no tiles; it owns one
 * GoogleMap that keeps markers and camera in memory. The lifecycle calls only track whether the
 * view was destroyed.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    /**
     * Hands the map to the callback later on the main thread, as the real map does once it has
     * loaded. Nothing is handed over after onDestroy.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onLowMemory() {
    }

    /**
     * Writes nothing to outState, so unlike the library the camera and map state are not brought
     * back through onCreate.
     */
    public void onSaveInstanceState(Bundle outState) {
    }
}
