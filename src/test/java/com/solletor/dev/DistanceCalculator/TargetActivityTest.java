/*
 * Opens TargetActivity the way a user does, by clicking LnDate on MainActivity, after seeding
 * shared preferences with the saved target and, in one test, the user's saved position. Each test
 * writes its preferences before opening the screen, and opening it again after a change shows the
 * new result. The checks cover the target's name and distance text, the needle's rotation after
 * sensor events, the no-target message per language, and the switch to metres.
 */
package com.solletor.dev.DistanceCalculator;

import android.content.Context;
import android.hardware.Sensor;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TargetActivityTest extends ScreenTest {

    TargetActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.LnDate).performClick();
        return Robolectric.buildActivity(TargetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    void pref(String file, String key, Object value) {
        // Values are stored as text through String.valueOf, so the double 34.0209 becomes
        // "34.0209". commit writes synchronously, so the value is in place before the activity is
        // built.
        app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).commit();
    }

    void target(double lat, double lng) {
        pref("saved_location", "latitude", lat);
        pref("saved_location", "longitude", lng);
        pref("saved_location", "city", "Rabat");
    }

    @Test
    public void savedTargetShowsNameDistanceAndNeedle() {
        compassSensors();
        location(true, 33.5731, -7.5898);
        target(34.0209, -6.8416);
        TargetActivity a = open();
        assertEquals("Rabat", text(a, R.id.sptittleTxtV2));
        assertEquals("85.25 Km", text(a, R.id.sptittleTxtV20));
        sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        sense(Sensor.TYPE_MAGNETIC_FIELD, -30, 10, -40);
        float[] bearing = new float[2];
        Location.distanceBetween(33.5731, -7.5898, 34.0209, -6.8416, bearing);
        // bearing has room for two results, so distanceBetween fills only the distance and the
        // initial bearing. The needle must sit at that bearing less 71 degrees, within 0.001.
        assertEquals(bearing[1] - 71, a.findViewById(R.id.imageView).getRotation(), 1e-3);
    }

    @Test
    public void noSavedTargetInEachLanguage() {
        String[][] cases = {{"english", "No saved target"}, {"arabic", "لا يوجد أي هدف مسجل!"}, {"french", "Pas de cible enregitree!"}};
        for (String[] c : cases) {
            pref("switch", "lang", c[0]);
            assertEquals(c[1], text(open(), R.id.sptittleTxtV2));
        }
    }

    @Test
    public void withoutFixUsesSavedPositionInMetres() {
        location(true, null, null);
        target(33.5761, -7.5898);
        assertEquals(" 0 Km ", text(open(), R.id.sptittleTxtV20));
        pref("my_location", "latitude", 33.5731);
        pref("my_location", "longitude", -7.5898);
        // The target lies 0.003 degrees of latitude north of this position, about 333 m at roughly
        // 111 km per degree. That is under a kilometre, so the text is in metres.
        assertEquals("332.74 m", text(open(), R.id.sptittleTxtV20));
    }
}
