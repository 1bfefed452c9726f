package com.solletor.dev.DistanceCalculator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a Directions answer into the lists ParserTask reads. Every route gets the same path list,
 * which holds each route in turn: its leg distance, its leg duration, then its decoded points. A
 * status other than OK gives [[{statusR=STATUS}]].
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
        String status = jObject.getString("status");
        if (!status.equals("OK")) {
            path.add(entry("statusR", status));
            routes.add(path);
            return routes;
        }
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONObject route = jRoutes.getJSONObject(i);
            JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
            path.add(entry("distance", leg.getJSONObject("distance").getString("text")));
            path.add(entry("duration", leg.getJSONObject("duration").getString("text")));
            decodePoly(route.getJSONObject("overview_polyline").getString("points"), path);
            routes.add(path);
        }
        return routes;
    }

    private HashMap<String, String> entry(String key, String value) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(key, value);
        return hm;
    }

    /**
     * Decodes an encoded polyline: each value is a zigzag-signed delta of 1e-5 degrees, written in
     * 5-bit chunks offset by 63, lowest chunk first, with 0x20 marking that another chunk follows.
     */
    private void decodePoly(String encoded, List<HashMap<String, String>> path) {
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            HashMap<String, String> point = new HashMap<String, String>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            path.add(point);
        }
    }
}
