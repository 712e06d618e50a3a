package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which needs the Google Play
 * services app on the device. Called by MapView.getMapAsync once the map is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
