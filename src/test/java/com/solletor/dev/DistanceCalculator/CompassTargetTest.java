/*
 * Exercises the target panel of MapActivity: a menu item arms the map, the next tap sets a target,
 * and the panel then tracks distance, heading and needle until the target is dropped or the screen
 * is left. open keeps the controller and map so that target can press the menu item and tap at a
 * chosen latitude, always at longitude -7.5898. Expected distances follow from latitude gaps along
 * that meridian: 0.0269 degrees gives "2.98 Km", 0.01 gives "1.11 Km", and 0.005 gives "554.58 m",
 * which is under one km and so in metres.
 */
package com.solletor.dev.DistanceCalculator;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassTargetTest extends ScreenTest {
    ActivityController<MapActivity> c;
    GoogleMap map;

    MapActivity open() {
        c = Robolectric.buildActivity(MapActivity.class).setup();
        map = map(c.get());
        return c.get();
    }

    void target(double lat) {
        shadowOf(c.get()).clickMenuItem(R.id.item3);
        map.click(new LatLng(lat, -7.5898));
        // idle lets the work posted by the tap run before the panel is read.
        idle(10);
    }

    static String distance(MapActivity a) {
        return text(a, R.id.sptittleTxtV20);
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static float degrees(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        // For a pure rotation by angle a the matrix holds cos a at MSCALE_X and sin a at MSKEW_Y,
        // so atan2 returns a, here in degrees.
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    /** The target menu item arms the next tap, which sets the target, slides the panel in and keeps the distance fresh. */
    @Test
    public void armedTapSetsTargetAndDistance() {
        location(true, 33.5731, -7.5898);
        MapActivity a = open();
        View panel = a.findViewById(R.id.targRL);
        // -8000 is the panel's hidden offset; after the tap it reaches 0 within 1100 ms.
        assertEquals(-8000, panel.getTranslationY(), 0);
        target(33.6);
        assertEquals("33.600000 | -7.589800", map.getMarkers().get(0).getTitle());
        assertEquals("33.600000 | -7.589800", text(a, R.id.sptittleTxtV2));
        assertEquals("2.98 Km", distance(a));
        idle(1100);
        assertEquals(0, panel.getTranslationY(), 0);
        location(true, 33.59, -7.5898);
        // The ref button reads the new fix at once, while the 15 s idle below shows the screen
        // refreshing by itself.
        a.findViewById(R.id.ref).performClick();
        assertEquals("1.11 Km", distance(a));
        location(true, 33.595, -7.5898);
        idle(15000);
        assertEquals("554.58 m", distance(a));
        // With the GPS fix cleared, the distance shows the same placeholder as when no position is
        // known.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        a.findViewById(R.id.ref).performClick();
        assertEquals(" 0 Km ", distance(a));
    }

    /** Each reading turns the dial by minus the heading and the needle to the target's bearing off the heading. */
    @Test
    public void readingsTurnDialAndNeedle() {
        compassSensors();
        // Own position and target share latitude 33.5731, with the target east at -7.5898, so its
        // bearing is about 90 degrees. The field (-30, 0) gives heading 90, so the dial turns -90
        // and the needle 90 - 90 = 0; the field (0, 30) gives heading 0, so the dial turns 0 and
        // the needle 90.
        location(true, 33.5731, -7.7);
        MapActivity a = open();
        target(33.5731);
        sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        sense(Sensor.TYPE_MAGNETIC_FIELD, -30, 0, -40);
        assertTurns(a, -90, 0);
        sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -40);
        assertTurns(a, 0, 90);
    }

    static void assertTurns(MapActivity a, float dial, float needle) {
        View compass = a.findViewById(R.id.imageViewCompass);
        assertEquals(R.drawable.dir, shadowOf(compass.getBackground()).getCreatedFromResId());
        Transformation t = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Sampling at now and again a second later carries the dial animation to its end, where
        // its matrix holds the final turn.
        compass.getAnimation().getTransformation(now, t);
        compass.getAnimation().getTransformation(now + 1000, t);
        assertEquals(dial, degrees(t.getMatrix()), 0.5);
        ViewGroup panel = a.findViewById(R.id.targRL);
        Bitmap arrow = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            // The needle is looked for as an ImageView child without an id; its bitmap must be the
            // needle drawable redrawn through a matrix rotated by the expected angle.
            if (panel.getChildAt(i).getId() == View.NO_ID && panel.getChildAt(i) instanceof ImageView) {
                arrow = ((BitmapDrawable) ((ImageView) panel.getChildAt(i)).getDrawable()).getBitmap();
            }
        }
        assertEquals(R.drawable.needle, shadowOf(shadowOf(arrow).getCreatedFromBitmap()).getCreatedFromResId());
        assertEquals(needle, degrees(shadowOf(arrow).getCreatedFromMatrix()), 0.5);
    }

    /** Without compass sensors the target tap opens the sensor alert. */
    @Test
    public void noSensorsAlertOnTap() {
        location(true, 33.5731, -7.5898);
        open();
        target(33.6);
        // With no compassSensors call, the tap shows the sensor alert text in its dialog.
        assertEquals(app.getString(R.string.yata3dar), dialogText(R.id.TextView1));
    }

    /** Save stores the first target only, and a saved target is what the distance is measured to. */
    @Test
    public void saveKeepsFirstTarget() {
        location(true, 33.5731, -7.5898);
        MapActivity a = open();
        target(33.6);
        a.findViewById(R.id.play).performClick();
        assertEquals("Target saved", ShadowToast.getTextOfLatestToast());
        // Retargeting to 33.7 and saving again leaves latitude 33.6 stored, and the distance stays
        // "2.98 Km", the gap to 33.6 rather than to the 33.7 tap.
        target(33.7);
        a.findViewById(R.id.play).performClick();
        SharedPreferences saved = app.getSharedPreferences("saved_location", 0);
        assertEquals("33.6", saved.getString("latitude", null));
        assertEquals("-7.5898", saved.getString("longitude", null));
        assertEquals("33.600000 | -7.589800", saved.getString("city", null));
        assertEquals("2.98 Km", distance(a));
    }

    /** Delete asks before clearing a saved target, and says so when none is saved. */
    @Test
    public void deleteClearsSavedTarget() {
        compassSensors();
        location(true, 33.5731, -7.5898);
        MapActivity a = open();
        target(33.6);
        // Delete with nothing saved only toasts and opens no dialog; after a save it asks first,
        // and the dialog's own play button confirms, emptying saved_location and sliding the panel
        // out within 2100 ms.
        a.findViewById(R.id.no).performClick();
        assertEquals("No saved target", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.play).performClick();
        a.findViewById(R.id.no).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.targdelet), dialogText(R.id.textView12));
        d.findViewById(R.id.play).performClick();
        assertTrue(app.getSharedPreferences("saved_location", 0).getAll().isEmpty());
        assertEquals("Target deleted", ShadowToast.getTextOfLatestToast());
        idle(2100);
        assertEquals(-8000, a.findViewById(R.id.targRL).getTranslationY(), 0);
    }

    @Test
    public void infoButtonOpensTrackingInfo() {
        open().findViewById(R.id.targInf).performClick();
        assertEquals(app.getString(R.string.inftrack), dialogText(R.id.akltx));
    }

    /** Leaving stops the refresh and sensors; coming back restarts them only while a target is active. */
    @Test
    public void backAndReturnStopAndRestartTracking() {
        compassSensors();
        location(true, 33.5731, -7.5898);
        MapActivity a = open();
        target(33.6);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // While paused, the listener is gone and the periodic refresh stops, so moving the fix
        // leaves "2.98 Km"; resuming restores both, and the next refresh shows "1.11 Km".
        c.pause();
        assertFalse(shadowOf(sm).hasListener(a));
        location(true, 33.59, -7.5898);
        idle(15000);
        assertEquals("2.98 Km", distance(a));
        c.resume();
        assertTrue(shadowOf(sm).hasListener(a));
        idle(15000);
        assertEquals("1.11 Km", distance(a));
        // Back drops the target: the panel slides out, the listener goes, later fixes no longer
        // change the distance, and a pause and resume does not register it again.
        a.onBackPressed();
        idle(2100);
        assertEquals(-8000, a.findViewById(R.id.targRL).getTranslationY(), 0);
        assertFalse(shadowOf(sm).hasListener(a));
        location(true, 33.595, -7.5898);
        idle(15000);
        assertEquals("1.11 Km", distance(a));
        c.pause().resume();
        assertFalse(shadowOf(sm).hasListener(a));
    }
}
