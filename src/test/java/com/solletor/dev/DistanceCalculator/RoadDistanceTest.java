/*
 * Tests the road-distance path of MapActivity against the local hosts server that ScreenTest
 * starts: success, the per-session road count, quota and network failures, the run of failed
 * results, GPS states and the update dialog. road() builds one screen on its first call and reuses
 * it for the rest of the test, so counters kept by the screen build up over repeated calls. Each
 * call taps a destination and presses the road button, then idles so that posted work runs.
 * roadCnt() reads the stored count, drawn() looks for a visible line of a given colour, and
 * runHeld() releases AsyncTasks queued by an executor override.
 */
package com.solletor.dev.DistanceCalculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoadDistanceTest extends ScreenTest {
    /**
     * Null until the first road() call; all later calls in the same test share this screen.
     */
    MapActivity a;
    GoogleMap map;

    void road(double lat, double lng) {
        if (a == null) {
            a = Robolectric.buildActivity(MapActivity.class).setup().get();
            map = map(a);
        }
        map.click(new LatLng(lat, lng));
        idle(10);
        a.findViewById(R.id.roadIB).performClick();
        idle(10);
    }

    int roadCnt() {
        // Returns -1 when the count was never stored.
        return app.getSharedPreferences("switch", 0).getInt("roadCnt", -1);
    }

    boolean drawn(String color) {
        for (Polyline p : map.getPolylines()) {
            // parseColor turns "#RRGGBB" into an opaque ARGB value; requiring more than one point
            // skips lines that are empty.
            if (p.getColor() == Color.parseColor(color) && p.isVisible() && p.getPoints().size() > 1) {
                return true;
            }
        }
        return false;
    }

    static String dialogText() {
        // Reads the text of the newest dialog; it fails if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString();
    }

    /** Runs the AsyncTasks held since the executor was set to add to running, and what they start. */
    static void runHeld(List<Runnable> running) {
        // The executor is set to run in place before the held tasks run, so any task they start
        // runs at once too.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        running.forEach(Runnable::run);
        idle(10);
    }

    /** The road button and distance mode show both routes' road distances and count each result; back while a request runs draws none. */
    @Test
    public void roadDistanceShowsBothRoutes() {
        app.getSharedPreferences("switch", 0).edit().putInt("roadCnt", 8).commit();
        location(true, 33.5731, -7.5898);
        List<Runnable> running = new ArrayList<>();
        // Tasks are queued instead of run, so the back press comes while the request is still
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        road(45.0, 2.0);
        a.onBackPressed();
        runHeld(running);
        // Once released, the request draws no route in either colour and the count stays at 8.
        assertFalse(drawn("#02d5ff") || drawn("#507cbe"));
        assertEquals(8, roadCnt());
        // The executor now runs tasks in place, so this request completes within the call.
        road(45.0, 2.0);
        assertEquals("Road Distance: 2024 km", text(a, R.id.distanceBT));
        assertEquals(" 2159 km", text(a, R.id.distanceBTAlt));
        assertEquals("Direct Distance: 1512.11 Km", text(a, R.id.distanceBT2));
        assertTrue(drawn("#02d5ff") && drawn("#507cbe"));
        // Each shown result adds one: 8 becomes 9 here and 10 after the distance-mode request.
        assertEquals(9, roadCnt());
        shadowOf(a).clickMenuItem(R.id.s10);
        map.click(new LatLng(33.5731, -7.5898));
        map.click(new LatLng(34.0, -6.8));
        idle(10);
        assertEquals("Road Distance: 120 km", text(a, R.id.distanceBT));
        assertEquals(10, roadCnt());
    }

    /** Past the session's road count no request is sent, only the direct line; the limit dialog shows once. */
    @Test
    public void roadCountLimitShowsDirectLineOnly() throws IOException {
        // The count starts at the limit, and with quota 0 any request that did go out could not
        // succeed.
        app.getSharedPreferences("switch", 0).edit().putInt("roadCnt", 10).commit();
        startHosts(0);
        location(true, 33.5731, -7.5898);
        road(45.0, 2.0);
        assertEquals(app.getString(R.string.roadlimit), dialogText());
        assertEquals(View.GONE, a.findViewById(R.id.distanceBT).getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.drive).getVisibility());
        assertEquals("Direct Distance: 1512.11 Km", text(a, R.id.distanceBT2));
        assertTrue(drawn("#32CD32"));
        // The count still rises on each press over the limit, 10 → 11 → 12, but no second dialog
        // is shown.
        road(45.0, 2.0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(12, roadCnt());
    }

    /** Over the service quota the drive button offers the quota notice; a dead host or no network say so. */
    @Test
    public void serviceFailures() throws IOException {
        // A server with quota 0 makes the result report the quota through the drive button.
        startHosts(0);
        location(true, 33.5731, -7.5898);
        road(45.0, 2.0);
        View drive = a.findViewById(R.id.drive);
        assertEquals(View.VISIBLE, drive.getVisibility());
        assertNotNull(drive.getAnimation());
        drive.performClick();
        assertEquals(app.getString(R.string.quota), dialogText());
        // With the server stopped, the request fails and the drive button is hidden again.
        hosts.stop();
        road(45.0, 2.0);
        assertEquals("Road Distance: unavailable", text(a, R.id.distanceBT));
        assertNotEquals(View.VISIBLE, drive.getVisibility());
        // With no active network, the failure text names the missing connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        road(45.0, 2.0);
        assertEquals("Road Distance: No internet", text(a, R.id.distanceBT));
    }

    /** After 7 failed results in a row the next request is skipped with the road-error dialog, once; a route resets the count. */
    @Test
    public void roadErrorLimitAfterSevenFailures() throws IOException {
        location(true, 33.5731, -7.5898);
        // Six failures leave the run one short of the limit; the route that follows resets it to
        // zero.
        fail(6);
        startHosts(100);
        road(45.0, 2.0);
        assertEquals("Road Distance: 2024 km", text(a, R.id.distanceBT));
        // Taps the info window of each marker whose snippet is "cible1".
        for (Marker m : map.getMarkers()) {
            if ("cible1".equals(m.getSnippet())) {
                map.clickInfoWindow(m);
            }
        }
        // Seven failures in a row reach the limit, yet no dialog has been shown so far.
        fail(7);
        assertNull(ShadowDialog.getLatestDialog());
        // The eighth request is skipped: the road-error dialog shows, the road text is hidden and
        // only the direct line is drawn.
        road(45.0, 2.0);
        assertEquals(app.getString(R.string.roaderrorlimit), dialogText());
        assertEquals(View.GONE, a.findViewById(R.id.distanceBT).getVisibility());
        assertTrue(drawn("#32CD32"));
        // Distance mode is skipped the same way, and the dialog is not shown a second time.
        shadowOf(a).clickMenuItem(R.id.s10);
        map.click(new LatLng(33.5731, -7.5898));
        map.click(new LatLng(34.0, -6.8));
        idle(10);
        assertEquals(View.GONE, a.findViewById(R.id.distanceBT).getVisibility());
        assertTrue(drawn("#32CD32"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    void fail(int times) throws IOException {
        // A server with quota 0 is restarted first, so each road() call gives the "unavailable"
        // result.
        startHosts(0);
        for (int i = 0; i < times; i++) {
            road(45.0, 2.0);
            assertEquals("Road Distance: unavailable", text(a, R.id.distanceBT));
        }
    }

    /** A point the service can't read (the app writes 0.00005 as 5.0E-5) gives the nearby-spot hint. */
    @Test
    public void unreadablePointAsksForANearbySpot() {
        location(true, 33.5731, -7.5898);
        // A latitude of 0.00005 is written in exponent form, which the service cannot read.
        road(0.00005, 10.0);
        assertEquals("Choose a nearby spot to calculate the road distance", ShadowToast.getTextOfLatestToast());
        assertEquals("Road Distance: unavailable", text(a, R.id.distanceBT));
    }

    /** Without any position the road button asks to wait or to enable GPS; with GPS off a route shows the drive hints. */
    @Test
    public void noFixAndGpsOff() {
        // GPS is on with no fix, so the road button only asks the user to wait.
        location(true, null, null);
        road(34.0, -6.8);
        assertEquals("Waiting for GPS coordinates", ShadowToast.getTextOfLatestToast());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Once GPS is turned off, the same press shows the enable-GPS dialog instead.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        road(34.0, -6.8);
        Dialog enable = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.enablgps), dialogText());
        // A fix with GPS off still gives a route, along with both drive hint rows.
        location(false, 33.5731, -7.5898);
        road(34.0, -6.8);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LnDr22).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.LnDr222).getVisibility());
        a.findViewById(R.id.drive2).performClick();
        // The drive2 click opens a new enable-GPS dialog rather than showing the old one again.
        assertNotSame(enable, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.enablgps), dialogText());
    }

    void updateCheck(Class<? extends Activity> screen, String marker) throws IOException {
        // With no marker file yet, the first check after setup shows no dialog.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
        idle(10);
        assertNull(ShadowDialog.getLatestDialog());
        File file = new File(markers.getRoot(), marker);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Creating the marker file under the temporary root, then pausing and resuming, runs the
        // check again and it now finds an update.
        c.pause().resume();
        idle(10);
        assertEquals(app.getString(R.string.updt1), dialogText());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.notnow).performClick();
        // notnow dismisses the dialog.
        assertFalse(d.isShowing());
        // A check still running when the screen finishes shows no dialog
        List<Runnable> running = new ArrayList<>();
        // The check is queued so that it can finish only after the screen has finished.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        c.pause().resume();
        c.get().finish();
        runHeld(running);
        // The newest dialog is still the dismissed one, so the late check showed nothing.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateDialogOnHome() throws IOException {
        // Each screen looks for its own marker path under the hosts' folder.
        updateCheck(MainActivity.class, "images/DistanceCalculator/1.0.png");
    }

    @Test
    public void updateDialogOnMap() throws IOException {
        updateCheck(MapActivity.class, "peche/images/DistanceCalculator/1.0.png");
    }
}
