/*
 * Robolectric tests that drive MapActivity through its map, menu, buttons and back key, and check
 * the camera, markers, lines, snackbars, toasts and dialogs that follow. Each test sets the
 * location and the "switch" preferences before calling open(), which builds the screen and then
 * fetches the map its fragment hands out. Clicks go to that map object, and the tests read camera
 * and overlay state back from it. idle() moves the main looper's clock so that delayed snackbars,
 * camera moves and animations run. The fields activity and map always point at the screen that
 * open() built last.
 */
package com.solletor.dev.DistanceCalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends ScreenTest {
    /**
     * The one GPS fix that most tests set through location(); camera and distance checks compare
     * against these exact coordinates.
     */
    static final LatLng FIX = new LatLng(33.5731, -7.5898);
    /**
     * Replaced on every open(), so later checks in a test read the newest screen and not an
     * earlier one.
     */
    MapActivity activity;
    GoogleMap map;

    /** The home screen's map row opens the map at the fix, and 4 s later asks for a destination. */
    @Test
    public void opensFromHomeAtFixThenAsksForDestination() {
        location(true, FIX.latitude, FIX.longitude);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.LnSalat).performClick();
        // The click must record amRun=true in the "switch" preferences before it starts the map
        // screen.
        assertTrue(app.getSharedPreferences("switch", 0).getBoolean("amRun", false));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        // Building the screen from the started intent opens the map as the home row would.
        open(started);
        assertCamera(FIX, 4.9f);
        // Nothing is shown at first; the snackbar only comes after 4000 ms of looper time.
        assertNull(snack());
        idle(4000);
        assertEquals("Please choose a destination on the map", snack());
    }

    /** Without a fix the camera opens at the saved position, and with nothing saved at the world view. */
    @Test
    public void opensAtSavedPositionOrWorldWithoutFix() {
        // GPS is on but no last fix is set, so the camera has nothing live to open at.
        location(true, null, null);
        // The language is stored before open(), so the screen built next is in French.
        app.getSharedPreferences("switch", 0).edit().putString("lang", "french").commit();
        open(null);
        // With no fix and no saved position the camera opens at zoom 1 on this fixed point.
        assertCamera(new LatLng(35.798305, 16.7740567), 1);
        // The saved position is stored as strings, not numbers, in the "my_location" preferences.
        app.getSharedPreferences("my_location", 0).edit()
                .putString("latitude", "48.85").putString("longitude", "2.35").commit();
        open(null);
        assertCamera(new LatLng(48.85, 2.35), 4.9f);
        idle(4000);
        assertEquals("Choisir une destination sur la carte", snack());
    }

    /** A tap replaces the destination marker with one titled by its coordinates and offers the road button. */
    @Test
    public void tapPutsOneDestinationMarker() {
        open(null);
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.roadIB).getVisibility());
        // The first tap is made only to be replaced by the second.
        map.click(new LatLng(34, -6.8));
        map.click(new LatLng(34.0209, -6.84165));
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        // The title holds six decimals on each side of " | ", so 34.0209 is written as 34.020900.
        assertEquals("34.020900 | -6.841650", markers.get(0).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.roadIB).getVisibility());
    }

    /** Distance mode: start and finish markers, a green direct line, the camera on both and the distance. */
    @Test
    public void distanceModeMeasuresBetweenTwoTaps() {
        open(null);
        // Menu item s10 switches the screen to distance mode; idle(10) lets the snackbar show.
        shadowOf(activity).clickMenuItem(R.id.s10);
        idle(10);
        assertEquals("Choose two locations on the map", snack());
        LatLng finish = new LatLng(34.0209, -6.8416);
        // The first tap in distance mode marks the start, and the second marks the finish.
        map.click(FIX);
        assertEquals("Start location", ShadowToast.getTextOfLatestToast());
        assertEquals("Start location", map.getMarkers().get(0).getSnippet());
        map.click(finish);
        idle(10);
        assertEquals("Finish location", map.getMarkers().get(1).getSnippet());
        // The direct line is found by its ARGB colour among all the polylines, since route lines
        // may also be on the map.
        Polyline direct = map.getPolylines().stream()
                .filter(p -> p.getColor() == 0xFF32CD32).findFirst().get();
        assertEquals(List.of(FIX, finish), direct.getPoints());
        // The target is the plain mean of the two latitudes and the two longitudes; the zoom is
        // compared with itself, so only the target is checked.
        assertCamera(new LatLng((FIX.latitude + finish.latitude) / 2, (FIX.longitude + finish.longitude) / 2), map.getCameraPosition().zoom);
        // Locale.US keeps a decimal point in the expected string, and metres() divided by 1000
        // gives kilometres with two decimals.
        assertEquals(String.format(Locale.US, "Direct Distance: %.2f Km", metres(FIX, finish) / 1000),
                text(activity, R.id.distanceBT2));
    }

    /** Under 1 km the distance is in metres; in Arabic the unit comes first. */
    @Test
    public void directDistanceUnitsAndLanguages() {
        // near is about 0.0019° of latitude from FIX, roughly 200 m, so it falls under 1 km; far
        // is tens of kilometres away.
        LatLng near = new LatLng(33.575, -7.59);
        LatLng far = new LatLng(34.0209, -6.8416);
        // direct() builds a new screen for each call, so each language stored in the preferences
        // takes effect.
        assertEquals(String.format(Locale.US, "Direct Distance: %.2f m", metres(FIX, near)), direct("english", near));
        assertEquals(String.format(Locale.US, "المسافة المباشرة: Km %.2f", metres(FIX, far) / 1000), direct("arabic", far));
        assertEquals(String.format(Locale.US, "المسافة المباشرة: m %.2f", metres(FIX, near)), direct("arabic", near));
        assertEquals(String.format(Locale.US, "Distance Directe: %.2f Km", metres(FIX, far) / 1000), direct("french", far));
    }

    /** The map-type dialog lists four types in the chosen language and sets each of them. */
    @Test
    public void mapTypeDialogSetsEachType() {
        open(null);
        int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID};
        String[] names = {"Road map", "Real map", "Terrain map", "Satellite map"};
        // The loop counts down, so the last type chosen is the normal one, and the style check
        // below runs with it.
        for (int i = 3; i >= 0; i--) {
            // Each pass opens the dialog again through menu item s1, because a click closes the
            // one before it.
            AlertDialog dialog = mapTypeDialog();
            // The label at list position i must pair with types[i]; labels are checked by
            // position, not by the name of the type constant.
            assertEquals(names[i], dialog.getListView().getAdapter().getItem(i));
            shadowOf(dialog).clickOnItem(i);
            idle(10);
            assertEquals(types[i], map.getMapType());
        }
        // After the normal type is chosen, the map carries the road style loaded from its raw
        // resource.
        assertEquals(style(R.raw.road_style_json), map.getMapStyle().getJson());
        app.getSharedPreferences("switch", 0).edit().putString("lang", "french").commit();
        open(null);
        AlertDialog french = mapTypeDialog();
        // Position 3 keeps its meaning in French and still sets the hybrid type.
        assertEquals("Carte satellite", french.getListView().getAdapter().getItem(3));
        shadowOf(french).clickOnItem(3);
        idle(10);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }

    /** Night mode puts the normal map type back with the dark style. */
    @Test
    public void nightModeSetsDarkStyle() {
        open(null);
        // Picking a satellite type first means night mode must switch the map back to normal
        // itself.
        shadowOf(mapTypeDialog()).clickOnItem(1);
        shadowOf(activity).clickMenuItem(R.id.s9);
        idle(10);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(style(R.raw.dark_style_json), map.getMapStyle().getJson());
    }

    /** The location button zooms to the fix and shows its coordinates. */
    @Test
    public void locationButtonGoesToFix() {
        location(true, FIX.latitude, FIX.longitude);
        open(null);
        activity.findViewById(R.id.locationButton).performClick();
        idle(10);
        // The button zooms to 18 on the fix.
        assertCamera(FIX, 18);
        // The snackbar joins the two Double values with two spaces, as in "33.5731  -7.5898".
        assertEquals(FIX.latitude + "  " + FIX.longitude, snack());
    }

    /** Without any position the location button asks to wait (GPS on) or to enable GPS (GPS off). */
    @Test
    public void locationButtonWithoutPosition() {
        location(true, null, null);
        open(null);
        activity.findViewById(R.id.locationButton).performClick();
        // With GPS on and no fix, a toast asks the user to wait.
        assertEquals("Waiting for coordinates", ShadowToast.getTextOfLatestToast());
        // With GPS off and no fix, a dialog appears; its okk button opens the system location
        // settings.
        location(false, null, null);
        open(null);
        activity.findViewById(R.id.locationButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okk).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The spot button goes to the destination marker, and the back-location button to the opening view. */
    @Test
    public void spotAndBackLocationButtons() {
        location(true, FIX.latitude, FIX.longitude);
        open(null);
        LatLng spot = new LatLng(34.0209, -6.8416);
        map.click(spot);
        // The location button moves the camera away first, so both of the next checks show a real
        // move.
        activity.findViewById(R.id.locationButton).performClick();
        activity.findViewById(R.id.locationSpot).performClick();
        idle(10);
        // The spot button goes to the destination marker at zoom 16.
        assertCamera(spot, 16);
        activity.findViewById(R.id.btBackLoc).performClick();
        idle(10);
        // The back-location button returns to the view the screen opened with: the fix at zoom
        // 4.9.
        assertCamera(FIX, 4.9f);
        assertEquals("Initial position", snack());
    }

    /** A connectivity broadcast shows its toast, and an info-window tap then offers the road button only online. */
    @Test
    public void networkChangesSetInfoWindowTap() {
        open(null);
        map.click(new LatLng(34.0209, -6.8416));
        Marker spot = map.getMarkers().get(0);
        map.clickInfoWindow(spot);
        View road = activity.findViewById(R.id.roadIB);
        // Before any connectivity broadcast, the info-window tap leaves the road button hidden
        // even though the map tap showed it.
        assertEquals(View.INVISIBLE, road.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored for the online half of the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Passing true sends EXTRA_NO_CONNECTIVITY as true, so the screen treats the device as
        // offline.
        connectivity(true);
        assertEquals("غير متصل", ShadowToast.getTextOfLatestToast());
        map.clickInfoWindow(spot);
        // While offline the tap still shows the spot button, but not the road button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.locationSpot).getVisibility());
        assertEquals(View.INVISIBLE, road.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is restored and the broadcast says there is connectivity, so the next tap
        // shows the road button.
        connectivity(false);
        assertEquals("متصل", ShadowToast.getTextOfLatestToast());
        map.clickInfoWindow(spot);
        assertEquals(View.VISIBLE, road.getVisibility());
    }

    /** Both scale bars follow the camera's zoom, in m/ft up close and km/mi far out. */
    @Test
    public void scaleBarsFollowCamera() {
        location(true, FIX.latitude, FIX.longitude);
        open(null);
        // At the opening zoom of 4.9 the bars are labelled in km and miles; the label is read from
        // each bar's content description.
        assertScales(" km", " mi");
        activity.findViewById(R.id.locationButton).performClick();
        idle(10);
        // After the zoom to 18, the units change to metres and feet.
        assertScales(" m", " ft");
    }

    /** A picked photo is shown and saved as spot.png; a cancelled pick says so. */
    @Test
    public void addPhotoShowsAndSavesPick() {
        open(null);
        activity.findViewById(R.id.addTofButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick intent asks the media store's external images for a photo.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri photo = Uri.parse("content://gallery.example/photos/7");
        // The content resolver returns this cursor for the photo URI, so the screen can look up
        // the file path of the pick.
        shadowOf(activity.getContentResolver()).setCursor(photo, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                // Only the DATA column exists, at index 0; any other column gives -1.
                return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                // Every read returns one file path, whichever column is asked for.
                return "/sdcard/DCIM/7.jpg";
            }

            @Override
            public void close() {
            }
        });
        // A successful result carries the photo URI as its data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(((ImageView) activity.findViewById(R.id.addedPic)).getDrawable() instanceof BitmapDrawable);
        // The copy is written to the external cache directory, and a non-empty file shows that it
        // was saved.
        assertTrue(new File(activity.getExternalCacheDir(), "spot.png").length() > 0);
        // A cancelled pick has no data intent, and the screen answers with a toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Zero photo!", ShadowToast.getTextOfLatestToast());
    }

    /** Back takes off the result panel, then the lines and markers, then leaves on a second press within 2 s. */
    @Test
    public void backPeelsLayersThenDoublePressLeaves() {
        location(true, FIX.latitude, FIX.longitude);
        open(null);
        map.click(new LatLng(34.0209, -6.8416));
        // The road request runs in place, because ScreenTest sets AsyncTasks to run in place; the
        // 2000 ms idle lets the result panel slide in to a translation of 0.
        activity.findViewById(R.id.roadIB).performClick();
        idle(2000);
        View result = activity.findViewById(R.id.Lresult);
        assertEquals(0, result.getTranslationY(), 0);
        activity.onBackPressed();
        idle(2000);
        // The first back press slides the panel down to 4000 and leaves the route lines drawn.
        assertEquals(4000, result.getTranslationY(), 0);
        assertFalse(map.getPolylines().isEmpty());
        activity.onBackPressed();
        // The second back press clears all lines and markers at once.
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(map.getMarkers().isEmpty());
        activity.onBackPressed();
        // The 2001 ms gap falls just outside the 2 s window, so the fourth press does not leave
        // the screen.
        idle(2001);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A toolbar click right after that press does finish the screen.
        activity.findViewById(R.id.toolbar).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A long press on the toolbar leaves at once. */
    @Test
    public void toolbarLongPressLeaves() {
        open(null);
        // A long press finishes the screen with no back press before it.
        activity.findViewById(R.id.toolbar).performLongClick();
        assertTrue(activity.isFinishing());
    }

    private void open(Intent intent) {
        // setup() runs the lifecycle through to resume, so the map fragment exists when map() asks
        // it for the map.
        activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        map = map(activity);
    }

    /**
     * The parameter sets EXTRA_NO_CONNECTIVITY: true means offline. idle(10) lets the receiver's
     * toast post.
     */
    private void connectivity(boolean none) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, none));
        idle(10);
    }

    private String snack() {
        // If no snackbar has been shown, its text view is absent and the method returns null,
        // which the opening checks rely on.
        TextView t = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private void assertCamera(LatLng target, float zoom) {
        CameraPosition c = map.getCameraPosition();
        // Coordinates must match to within 1e-9 degrees, and zoom to within 1e-4.
        assertEquals(target.latitude, c.target.latitude, 1e-9);
        assertEquals(target.longitude, c.target.longitude, 1e-9);
        assertEquals(zoom, c.zoom, 1e-4);
    }

    private void assertScales(String metric, String imperial) {
        assertTrue(activity.findViewById(R.id.scaleView).getContentDescription().toString().endsWith(metric));
        assertTrue(activity.findViewById(R.id.scaleView2).getContentDescription().toString().endsWith(imperial));
    }

    /**
     * Each call opens a new map-type dialog through menu item s1 and returns the newest alert
     * dialog.
     */
    private AlertDialog mapTypeDialog() {
        shadowOf(activity).clickMenuItem(R.id.s1);
        idle(10);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The expected JSON is loaded from the same raw resource through MapStyleOptions, so it can be
     * compared as a string with the map's style.
     */
    private String style(int raw) {
        return MapStyleOptions.loadRawResourceStyle(activity, raw).getJson();
    }

    /**
     * The screen is rebuilt after the language is stored, then distance mode is chosen, and FIX
     * and the finish are tapped with no idle between them.
     */
    private String direct(String lang, LatLng finish) {
        app.getSharedPreferences("switch", 0).edit().putString("lang", lang).commit();
        open(null);
        shadowOf(activity).clickMenuItem(R.id.s10);
        map.click(FIX);
        map.click(finish);
        return text(activity, R.id.distanceBT2);
    }

    /**
     * Two Location objects give the distance in metres through Location.distanceTo; callers divide
     * it by 1000 for the Km strings.
     */
    private static float metres(LatLng a, LatLng b) {
        Location from = new Location("A");
        from.setLatitude(a.latitude);
        from.setLongitude(a.longitude);
        Location to = new Location("B");
        to.setLatitude(b.latitude);
        to.setLongitude(b.longitude);
        return from.distanceTo(to);
    }
}
