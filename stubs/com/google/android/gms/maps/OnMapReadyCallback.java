package com.google.android.gms.maps;

/** Stand-in for Google Maps (not served here): told when the map of a MapFragment is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
