package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for Google Maps' MapFragment (not served here; no map is rendered). Its view holds the
 * compass and zoom-in controls under the tags the real one uses, and getMapAsync hands every caller
 * the fragment's one GoogleMap on the main thread.
 */
public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RelativeLayout root = new RelativeLayout(context);
        LinearLayout zoomControls = new LinearLayout(context);
        zoomControls.setId(View.generateViewId());
        View zoomIn = new View(context);
        zoomIn.setTag("GoogleMapZoomInButton");
        zoomControls.addView(zoomIn, 96, 96);
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        root.addView(zoomControls, zoomParams);
        View compass = new View(context);
        compass.setTag("GoogleMapCompass");
        RelativeLayout.LayoutParams compassParams = new RelativeLayout.LayoutParams(96, 96);
        compassParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        compassParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        root.addView(compass, compassParams);
        return root;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
