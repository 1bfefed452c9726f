/*
 * Shows the target saved in the "saved_location" preferences, how far it is from the current
 * position, and a needle turned toward it. onCreate reads the language, then the target, then a
 * position, and returns early when the target or the position is missing, leaving null the fields
 * onSensorChanged checks. onResume and onPause attach and detach the accelerometer and
 * magnetometer. Each reading combines the latest values of both sensors into a heading that the
 * needle's rotation is measured against.
 */
package com.solletor.dev.DistanceCalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Target screen: the target saved from the map's compass panel, its distance from here, and a
 * needle that points at it.
 */
public class TargetActivity extends AppCompatActivity implements SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor mAccelerometer, mMagnetometer;
    /**
     * Latest reading of each sensor; a heading needs one of each, so a reading is kept until the
     * other sensor reports.
     */
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    /**
     * Stay false until the matching sensor first reports, so no heading is built from the
     * zero-filled arrays.
     */
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;
    /**
     * mR is the 3x3 rotation matrix as nine floats; mOrientation receives azimuth, pitch and roll
     * in radians, and only the azimuth is used.
     */
    private float[] mR = new float[9];
    private float[] mOrientation = new float[3];
    private ImageView mPointer;
    /**
     * Each stays null when onCreate finds no position or no saved target, which keeps the needle
     * still.
     */
    Location locationObj, target;
    String langage = "english";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.target_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView toolbrtitle = (TextView) findViewById(R.id.toolbar_title);
        toolbrtitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Jomhuria-Regular55.ttf"));
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Mada-Medium.ttf");
        TextView name = (TextView) findViewById(R.id.sptittleTxtV2);
        TextView distance = (TextView) findViewById(R.id.sptittleTxtV20);
        name.setTypeface(face);
        distance.setTypeface(face);
        mPointer = (ImageView) findViewById(R.id.imageView);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Any stored value other than "arabic" or "french" falls through to the English texts
        // below.
        langage = getSharedPreferences("switch", MODE_PRIVATE).getString("lang", langage);

        SharedPreferences savedLocationPreferences = getSharedPreferences("saved_location", Context.MODE_PRIVATE);
        // Only latitude is checked; its presence is taken to mean longitude and city were saved
        // with it. Returning here skips the position lookup, so locationObj stays null.
        if (!savedLocationPreferences.contains("latitude")) {
            if (langage.equals("arabic")) {
                name.setText("لا يوجد أي هدف مسجل!");
            } else if (langage.equals("french")) {
                name.setText("Pas de cible enregitree!");
            } else {
                name.setText("No saved target");
            }
            return;
        }
        target = new Location("");
        target.setLatitude(Double.parseDouble(savedLocationPreferences.getString("latitude", "")));
        target.setLongitude(Double.parseDouble(savedLocationPreferences.getString("longitude", "")));
        name.setText(savedLocationPreferences.getString("city", ""));

        // The last known fix, else the position last saved by the compass or map screen.
        LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without the fine location permission neither provider is asked and only the saved
        // position can be used; GPS is tried before the network.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationObj = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (locationObj == null) {
                locationObj = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        SharedPreferences myLocationPreferences = getSharedPreferences("my_location", Context.MODE_PRIVATE);
        if (locationObj == null && myLocationPreferences.contains("latitude")) {
            locationObj = new Location("");
            locationObj.setLatitude(Double.parseDouble(myLocationPreferences.getString("latitude", "")));
            locationObj.setLongitude(Double.parseDouble(myLocationPreferences.getString("longitude", "")));
        }
        // With no position at all the distance shows a placeholder, and since locationObj stays
        // null the needle never turns.
        if (locationObj == null) {
            distance.setText(" 0 Km ");
            return;
        }
        // Same format as the map's compass panel: "1.52 Km", or "850.00 m" under 1 km.
        float metres = locationObj.distanceTo(target);
        // metres is a float, so the division keeps the fraction; Locale.US keeps the decimal point
        // a dot whatever the device language.
        String itxt = String.format(Locale.US, "%.2f", metres / 1000) + " Km";
        if (metres < 1000) {
            itxt = String.format(Locale.US, "%.2f", metres) + " m";
        }
        distance.setText(itxt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A heading needs both sensors, so neither is registered when the device lacks one of
        // them.
        if (mAccelerometer != null && mMagnetometer != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensors are told apart by identity against the defaults fetched in onCreate, and only
        // the first three values are copied.
        if (event.sensor == mAccelerometer) {
            System.arraycopy(event.values, 0, mLastAccelerometer, 0, 3);
            mLastAccelerometerSet = true;
        } else if (event.sensor == mMagnetometer) {
            System.arraycopy(event.values, 0, mLastMagnetometer, 0, 3);
            mLastMagnetometerSet = true;
        }
        // No heading is worked out until both sensors have reported and both positions are known.
        if (mLastAccelerometerSet && mLastMagnetometerSet && locationObj != null && target != null) {
            // The inclination matrix is not needed, so null is passed; getOrientation then puts
            // the azimuth in radians at index 0.
            SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
            // Example: an azimuth of -90 degrees with the screen turned three quarter turns gives
            // (-90 + 270 + 360) % 360 = 180; the added 360 keeps the sum non-negative before the
            // remainder. For the needle, a target due east has a bearing of 90, so a heading of 90
            // gives 90 - 90 = 0, pointing straight up, and a heading of 0 gives 90.
            SensorManager.getOrientation(mR, mOrientation);
            // The heading in whole degrees, with the screen rotation (0 to 3 quarter turns) added.
            int azimut = (int) (Math.toDegrees(mOrientation[0]) + 90 * getWindowManager().getDefaultDisplay().getRotation() + 360) % 360;
            // The needle shows the target's bearing relative to where the device points.
            mPointer.setRotation(locationObj.bearingTo(target) - azimut);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
