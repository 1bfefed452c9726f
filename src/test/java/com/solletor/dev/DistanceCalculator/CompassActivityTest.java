/*
 * Drives CompassActivity under Robolectric with the Geocoder replaced by a shadow that answers
 * every lookup with the static cities list, which each test starts empty. Helpers inherited from
 * ScreenTest supply the sensors, the location fix, sensor readings and idle time. open builds a
 * fresh screen each call, so preferences written during one open are still there for the next
 * within the same test. The tests cover the heading and dial, the missing-sensor warning, where
 * the position and city come from, calibration and leaving.
 */
package com.solletor.dev.DistanceCalculator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompassActivityTest.CityGeocoder.class)
public class CompassActivityTest extends ScreenTest {
    /**
     * Static because Robolectric creates the shadow itself; city fills it, and the shadow returns
     * it as it stands, ignoring the coordinates and the maximum.
     */
    static List<Address> cities = new ArrayList<>();

    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return cities;
        }
    }

    @Before
    public void noCity() {
        cities = new ArrayList<>();
    }

    static CompassActivity open() {
        return Robolectric.buildActivity(CompassActivity.class).setup().get();
    }

    static void city(String name) {
        Address a = new Address(Locale.ENGLISH);
        a.setLocality(name);
        cities.add(a);
    }

    /**
     * commit writes before returning, so the value is in place before the next screen is opened.
     */
    void pref(String file, String key, String value) {
        app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Sends gravity straight down and a field whose horizontal part is (mx, my); checks the heading and the dial. */
    void turn(CompassActivity a, float mx, float my) {
        sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        sense(Sensor.TYPE_MAGNETIC_FIELD, mx, my, -40);
        // Expected heading in whole degrees from the horizontal field: for (-30, 10) atan2(30, 10)
        // is about 71.6, shown as "71°"; for (30, 10) atan2(-30, 10) is about -71.6, and adding
        // 360 gives 288.
        int heading = (int) ((Math.toDegrees(Math.atan2(-mx, my)) + 360) % 360);
        assertEquals(heading + "°", text(a, R.id.tvHeading));
        Animation anim = a.findViewById(R.id.imageViewCompass).getAnimation();
        Transformation t = new Transformation();
        // Starting the dial animation at 0 and sampling just past its duration yields its end
        // state; the east unit vector mapped through that matrix must come out rotated by minus
        // the heading.
        anim.setStartTime(0);
        anim.getTransformation(anim.getDuration() + 1, t);
        float[] east = {1, 0};
        t.getMatrix().mapVectors(east);
        assertEquals(Math.cos(Math.toRadians(-heading)), east[0], 1e-3);
        assertEquals(Math.sin(Math.toRadians(-heading)), east[1], 1e-3);
    }

    @Test
    public void headingFollowsSensorsAndTurnsDial() {
        compassSensors();
        location(true, 33.5731, -7.5898);
        // Opens the compass through the home screen's row, so the screen is built from the intent
        // the app itself sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.LnCompass).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CompassActivity a = Robolectric.buildActivity(CompassActivity.class, intent).setup().get();
        turn(a, -30, 10);
        assertEquals("71°", text(a, R.id.tvHeading));
        turn(a, 30, 10);
    }

    @Test
    public void noCompassBlinksWarningThatOpensSensorAlert() {
        CompassActivity a = open();
        View warning = a.findViewById(R.id.warning);
        // Without a compassSensors call the screen has no accelerometer or magnetometer, so the
        // warning is shown and animated and the heading keeps its placeholder with a leading
        // space.
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertNotNull(warning.getAnimation());
        assertEquals(" 0°", text(a, R.id.tvHeading));
        warning.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.TextView1));
        assertNotNull(d.findViewById(R.id.TextView2));
    }

    @Test
    public void locationFromFixElseSavedElseToast() {
        // The steps build on each other: provider off gives the GPS toast, provider on with no fix
        // gives the waiting toast, a saved position is then shown with six decimals, and a real
        // fix wins over it and overwrites the saved strings.
        location(false, null, null);
        open();
        assertEquals("Activate the GPS", ShadowToast.getTextOfLatestToast());
        location(true, null, null);
        open();
        assertEquals("Waiting for location", ShadowToast.getTextOfLatestToast());
        pref("my_location", "latitude", "48.8566");
        pref("my_location", "longitude", "2.3522");
        assertTrue(text(open(), R.id.txt).endsWith("\n48.856600 | 2.352200"));
        location(true, 33.5731, -7.5898);
        assertTrue(text(open(), R.id.txt).endsWith("\n33.573100 | -7.589800"));
        assertEquals("33.5731", app.getSharedPreferences("my_location", 0).getString("latitude", null));
        assertEquals("-7.5898", app.getSharedPreferences("my_location", 0).getString("longitude", null));
    }

    @Test
    public void geocodedCityIsShownAndSavedAlone() {
        location(true, 33.5731, -7.5898);
        // Two addresses come back but only the first locality is shown and stored; idle runs
        // pending work before the text is read.
        city("Casablanca");
        city("Rabat");
        CompassActivity a = open();
        idle(10);
        assertEquals("Casablanca\n33.573100 | -7.589800", text(a, R.id.txt));
        assertEquals("Casablanca", app.getSharedPreferences("my_city", 0).getString("my_city", null));
        // With no address found, the saved city is shown instead, and then the text starts with a
        // space.
        cities.clear();
        assertEquals(" Casablanca\n33.573100 | -7.589800", text(open(), R.id.txt));
    }

    @Test
    public void unknownCityInEachLanguage() {
        location(true, 33.5731, -7.5898);
        String[][] cases = {{"english", "Uknown"}, {"arabic", "مجهول"}, {"french", "Inconnu"}};
        for (String[] c : cases) {
            // The language is stored before each open, so each new screen reads it when created.
            pref("switch", "lang", c[0]);
            assertEquals(" " + c[1] + "\n33.573100 | -7.589800", text(open(), R.id.txt));
        }
    }

    @Test
    public void calibrationMenuVibratesAndRecreates() {
        compassSensors();
        ActivityController<CompassActivity> c = Robolectric.buildActivity(CompassActivity.class).setup();
        CompassActivity a = c.get();
        assertTrue(shadowOf(a).clickMenuItem(R.id.dabt));
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d.findViewById(R.id.akltx));
        // The dialog's OK button is expected to vibrate for 50 ms and recreate the activity, which
        // the controller then holds as a new instance.
        d.findViewById(R.id.okk).performClick();
        idle(10);
        Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50, shadowOf(v).getMilliseconds());
        assertNotSame(a, c.get());
        assertFalse(d.isShowing());
    }

    @Test
    public void calibrationMenuWithoutSensorsShowsSensorAlert() {
        // Without sensors the same menu item shows the sensor alert, not the calibration dialog;
        // the two are told apart by the views each layout holds.
        CompassActivity a = open();
        shadowOf(a).clickMenuItem(R.id.dabt);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d.findViewById(R.id.TextView1));
        assertNull(d.findViewById(R.id.akltx));
    }

    @Test
    public void upAndBackFinish() {
        CompassActivity a = open();
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        CompassActivity b = open();
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }
}
