package com.google.android.gms.maps;

import androidx.fragment.app.Fragment;

/** Stand-in for Google Maps (not served here): the app only declares a field of this type. */
public class SupportMapFragment extends Fragment {
}
