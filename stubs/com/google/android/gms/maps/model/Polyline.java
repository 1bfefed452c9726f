package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps (not served here): a line on the map. */
public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> map;
    private boolean visible = true;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(options.points);
    }

    public int getColor() {
        return options.color;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only kept as a flag here; the real Polyline also hides the drawn line.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }
}
