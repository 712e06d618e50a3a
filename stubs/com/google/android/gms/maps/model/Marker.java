package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which needs the Google Play
 * services app on the device. A marker placed on a GoogleMap; no info
 * window is ever drawn, so hideInfoWindow has nothing to hide.
 */
public final class Marker {

    private final LatLng position;
    private String title;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void hideInfoWindow() {
    }
}
