package com.google.android.gms.maps;

/** Stand-in for Google Maps (not served here): the map's controls, kept as set; none is drawn. */
public final class UiSettings {
    boolean myLocationButtonEnabled, zoomControlsEnabled, compassEnabled, mapToolbarEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
