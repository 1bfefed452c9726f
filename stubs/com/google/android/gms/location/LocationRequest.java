package com.google.android.gms.location;

/** Stand-in for Google Play services location (not served here): the app only declares a field of this type. */
public class LocationRequest {
}
