package com.google.android.gms.maps.model;

/** Stand-in for Google Maps (not served here): a marker's image, by its resource. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
