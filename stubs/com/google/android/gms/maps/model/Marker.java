package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps (not served here): a marker on the map; no info window is drawn. */
public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void hideInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
