/*
 * Checks DirectionsJSONParser on hand-built answers: a failed status, and two routes whose entries
 * share one path.
 */
package com.solletor.dev.DistanceCalculator;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;

public class DirectionsJSONParserTest {

    private static String route(String distance, String duration, String polyline) {
        // Backslashes in the polyline are doubled so the JSON parser gives back the original
        // characters.
        return "{\"legs\":[{\"distance\":{\"text\":\"" + distance + "\"},\"duration\":{\"text\":\"" + duration + "\"}}],"
                + "\"overview_polyline\":{\"points\":\"" + polyline.replace("\\", "\\\\") + "\"}}";
    }

    /** A failed status comes back in the exact printed form ParserTask compares. */
    @Test
    public void statusOtherThanOkIsOneStatusEntry() throws Exception {
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(new JSONObject("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}"));
        assertEquals("[[{statusR=ZERO_RESULTS}]]", String.valueOf(routes));
    }

    /** Every route entry is the one path that holds each route in turn: distance, duration, then its decoded points. */
    @Test
    public void routesShareOnePathOfDistanceDurationAndPoints() throws Exception {
        // The first polyline decodes to three points, (38.5, -120.2), (40.7, -120.95) and (43.252,
        // -126.453); the second holds only the first point's pair.
        String json = "{\"status\":\"OK\",\"routes\":[" + route("1,234 km", "20 hours 34 mins", "_p~iF~ps|U_ulLnnqC_mqNvxq`@") + ","
                + route("850 m", "1 mins", "_p~iF~ps|U") + "]}";
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(new JSONObject(json));
        assertEquals(2, routes.size());
        assertSame(routes.get(0), routes.get(1));
        // Either route entry prints all eight maps; the expected text relies on HashMap printing
        // lng before lat for these two keys.
        assertEquals("[{distance=1,234 km}, {duration=20 hours 34 mins}, {lng=-120.2, lat=38.5}, {lng=-120.95, lat=40.7}, "
                + "{lng=-126.453, lat=43.252}, {distance=850 m}, {duration=1 mins}, {lng=-120.2, lat=38.5}]", routes.get(0).toString());
    }
}
