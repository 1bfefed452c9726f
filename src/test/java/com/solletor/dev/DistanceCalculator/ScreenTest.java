package com.solletor.dev.DistanceCalculator;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.time.Duration;

import standin.WebHostsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host gives every screen test: the web hosts' stand-in on this machine (quota 100, marker
 * files in a fresh folder), AsyncTasks run in place, click sounds that play, and helpers to set the
 * location, the sensors and the clock.
 */
public abstract class ScreenTest {
    @Rule
    public TemporaryFolder markers = new TemporaryFolder();
    WebHostsServer hosts;
    Application app;

    @Before
    public void setUpHost() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(40, 0));
        startHosts(100);
    }

    @After
    public void stopHosts() {
        hosts.stop();
    }

    void startHosts(int quota) throws IOException {
        if (hosts != null) {
            hosts.stop();
        }
        hosts = new WebHostsServer(0, quota, markers.getRoot());
        WebHostsServer.route(hosts.port());
    }

    /** Location permission granted, GPS on or off, and a last known GPS fix when lat is not null. */
    void location(boolean gpsOn, Double lat, Double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        if (lat != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
    }

    void compassSensors() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** Sends one reading of the sensor of that type to the registered listeners. */
    void sense(int type, float... values) {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(type)).setValues(values).setTimestamp(1).build());
    }

    /** The map stand-in of the map screen, as the screen's own getMapAsync callbacks get it. */
    static GoogleMap map(MapActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> map[0] = g);
        idle(10);
        return map[0];
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
