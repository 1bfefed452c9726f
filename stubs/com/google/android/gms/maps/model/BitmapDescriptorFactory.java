package com.google.android.gms.maps.model;

/** Stand-in for Google Maps (not served here): marker images from the app's resources. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
