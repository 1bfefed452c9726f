/*
 * Runs a compass screen that combines accelerometer and magnetometer readings into an azimuth,
 * rotates the dial image by it and shows it as a heading, corrected for screen rotation. On
 * creation it picks interface strings by a saved language and takes a location from the best last
 * known fix, or else from saved preferences. It then starts a background reverse-geocode whose
 * callback replaces the city label when a locality comes back. Sensor listeners are registered in
 * onResume and removed in onPause. Banner and interstitial ads, plus calibration, missing-sensor,
 * update and feedback-mail dialogs, complete the screen.
 */
package com.solletor.dev.DistanceCalculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CompassActivity extends AppCompatActivity implements SensorEventListener {

    private boolean doubleBackToExitPressedOnce;
    private RelativeLayout Rlayout;

    ImageButton macca, warn, plusButton, minusButton;
    SharedPreferences myCityPreferences, myLocationPreferences, pref;

    SharedPreferences.Editor editor;
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;
    private SensorManager mSensorManager;
    private int cmptRef = 0;
    private ImageView mPointer, mPointer2;
    /**
     * Latest raw readings from each sensor; onSensorChanged copies each event into the matching
     * array, and the rotation matrix is built only once both Set flags below are true.
     */
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;
    /**
     * Scratch buffers reused on every sensor event: a 3x3 rotation matrix and the azimuth, pitch
     * and roll angles in radians.
     */
    private float[] mR = new float[9];
    private float[] mOrientation = new float[3];
    /**
     * Angle the dial was last rotated to, in degrees, negated so the dial turns against the
     * heading; each new animation starts from it so the image does not jump back to zero.
     */
    private float mCurrentDegree = 0;
    private int rotation;
    LocationManager mgr;
    /**
     * Request codes passed with the runtime permission request; only the fine-location code is
     * used here.
     */
    private static final int REQUEST_COARSE_LOCATION = 199, REQUEST_FINE_LOCATION = 198;
    private ImageButton ref, exit;
    String buttonText, mosatch, enable, tahdid, out, chooserTitle, adress;
    TextView tvHeading, tit, fieldBearing, toolbrtitle, aya;
    String languageToLoad;
    Locale locale;
    Toast toast5;

    private float mCurrentDegree2 = 0;
    String sqiblaD = "";
    private int addDegree = 0;
    Toast toast, toast4;

    Location locationPAS = null;
    Location locationGPS = null;
    Location locationNet = null;
    Button btn1, ok;
    float screen_adjustment = 0;
    String cityName = "--";
    String myCoordinates = "";

    private LinearLayout linPr;
    private String subject, body;
    private Handler handler;

    private AppBarLayout appBar;
    private ProgressDialog pDialog;
    Configuration config = new Configuration();
    /**
     * Set from whether both sensors exist; the calibrate menu item shows the calibration dialog
     * when true and the missing-sensor alert when false.
     */
    boolean hasCompass = true;
    private ImageButton share, home;
    Animation anim, animationFadeIn;
    private InterstitialAd interstitialAd;
    Vibrator v;
    private Toolbar toolbar;
    private ImageView arrowView;
    private Intent intent;
    private boolean sersorrunning;
    private WebView webView;

    private MediaPlayer mp;
    private RelativeLayout ntf;
    private Vibrator v2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compass_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Shared body font, also applied inside the calibration and sensor-alert dialogs, so it
        // must be set before any of them can be opened.
        face = Typeface.createFromAsset(getAssets(), "fonts/Mada-Regular.ttf");
        toolbrtitle = (TextView) findViewById(R.id.toolbar_title);
        Typeface ty = Typeface.createFromAsset(getAssets(), "fonts/Jomhuria-Regular55.ttf");
        toolbrtitle.setTypeface(ty);
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVer = pInfo.versionName;
        Tracker t = ((MyApp) this.getApplication())
                .getTracker(MyApp.TrackerName.APP_TRACKER);
        t.setScreenName("Myway" + appVer);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        adsInterstitial();
        mp = MediaPlayer.create(this, R.raw.a);
        v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The "switch" preferences hold the chosen language under "lang"; without that key the
        // field default "english" stays in use.
        pref = getApplicationContext().getSharedPreferences("switch", MODE_PRIVATE);
        editor = pref.edit();
        if (pref.contains("lang"))
            langage = pref.getString("lang", langage);

        mPointer = (ImageView) findViewById(R.id.imageViewCompass);

        // Interface strings are chosen by language; a value other than the three checked leaves
        // these strings null.
        if (langage.equals("english")) {
            mPointer.setBackgroundResource(R.drawable.comp2);
            mosatch = "Internal compass not found in this device!";
            tahdid = "Waiting for GPS coordinates";
            enable = "Please enable GPS";
            out = "Exit";
            chooserTitle = "Please choose GMail";
            adress = "Sorry no mail app was found in this device";
        } else if (langage.equals("arabic")) {
            mPointer.setBackgroundResource(R.drawable.comp2);
            mosatch = "لا يوجد مستشعر مغناطيسي بهذا الجهاز!";
            tahdid = "في انتظار تحديد موقعك";
            enable = "المرجو تفعيل GPS";
            out = "خروج";
            chooserTitle = "المرجو اختيار برنامج البريد Gmail للارسال";
            adress = "عذرا لا يوجد عنوان بريدي على هذا الجهاز";

        } else if (langage.equals("french")) {
            mPointer.setBackgroundResource(R.drawable.comp2);
            mosatch = "Boussole interne inexistante sur cet appareil!";
            tahdid = "En attente des coordonnees";
            enable = "Veuillez activer le GPS";
            out = "Sortir";
            chooserTitle = "Veuillez choisir Gmail pour l'envois";
            adress = "Pas de programme mail sur cet appareil";
        }
        warn = (ImageButton) findViewById(R.id.warning);
        tvHeading = (TextView) findViewById(R.id.tvHeading);
        fieldBearing = (TextView) findViewById(R.id.txt);
        aya = (TextView) findViewById(R.id.aya);


        tvHeading.setTypeface(face);
        fieldBearing.setTypeface(face);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);


        // Blink effect for the warning icon: after a 900 ms delay it fades from invisible to
        // opaque over 500 ms, then plays in reverse and repeats without end.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500); //You can manage the time of the blink with this parameter
        anim.setStartOffset(900);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade2);


        // A compass needs both sensors; if either is missing the warning icon blinks and the
        // heading is pinned at zero.
        if (mAccelerometer != null && mMagnetometer != null) {
            warn.setVisibility(View.GONE);
            hasCompass = true;

        } else {
            warn.setVisibility(View.VISIBLE);
            warn.startAnimation(anim);
            hasCompass = false;
            tvHeading.setText(" 0°");

        }
        // This second language block runs after the first and overwrites its waiting and GPS
        // messages, so these are the texts the toasts below show; it also sets the calibration
        // button label.
        if (langage.equals("arabic")) {
            tahdid = "في انتظار الاحداثيات..";
            enable = "المرجو تفعيل GPS";
            buttonText = "ضبط البوصلة";
        } else if (langage.equals("english")) {
            tahdid = "Waiting for location";
            enable = "Activate the GPS";
            buttonText = "Calibration";
        } else if (langage.equals("french")) {
            tahdid = "En attente des coordonnees..";
            enable = "Veuillez activer le GPS";

            buttonText = "Calibrage";
        }
        mgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        gps_enabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The editor field ed first points at the location preferences; it is reassigned to the
        // city preferences further down, so its target depends on when it is used.
        myLocationPreferences = getSharedPreferences("my_location", Context.MODE_PRIVATE);
        ed = myLocationPreferences.edit();
        // On Android 6 and later without fine-location permission this triggers a permission
        // request and returns null on the first run, so the saved-coordinate fallback below is
        // what supplies a position then.
        locationObj = getLastBestLocation();
        lat = 0;
        longt = 0;
        // A fresh fix replaces the saved coordinates; clear() wipes the file first, so only these
        // two keys remain, stored as strings.
        if (locationObj != null) {
            lat = locationObj.getLatitude();
            longt = locationObj.getLongitude();
            ed.clear();
            ed.putString("latitude", String.valueOf(lat));
            ed.putString("longitude", String.valueOf(longt));
            ed.commit();
        } else {
            // With no fix, the last saved coordinates are parsed back; if none were ever saved,
            // lat and longt stay 0 and the user only gets a toast, which depends on whether GPS is
            // on.
            if (myLocationPreferences.contains("latitude")) {
                lat = Double.parseDouble(myLocationPreferences.getString("latitude", ""));
                longt = Double.parseDouble(myLocationPreferences.getString("longitude", ""));
            } else {
                if (gps_enabled) {
                    Toast.makeText(getApplicationContext(), tahdid, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), enable, Toast.LENGTH_SHORT).show();
                }
            }
        }


        // A full-size overlay image view is added to the dial layout, and the warning icon is then
        // brought to the front so this overlay cannot cover it or block its clicks.
        arrowView = new ImageView(getApplicationContext());
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        arrowView.setLayoutParams(arrowParams);
        RelativeLayout compass = (RelativeLayout) findViewById(R.id.comRL);
        compass.addView(arrowView);
        warn.bringToFront();
        warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                alert();
            }
        });

        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner stays hidden until an ad actually loads, and is hidden again if loading
        // fails, so no empty ad space is shown.
        final AdView adView = (AdView) this.findViewById(R.id.banner2);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                adView.setVisibility(View.GONE);

            }

        });
        adsBannerl();
        myCityPreferences = getSharedPreferences("my_city", Context.MODE_PRIVATE);
        // From here on ed writes to the city preferences, which is what the geocoder callback
        // below relies on when it saves the locality.
        ed = myCityPreferences.edit();
        cityName = "--";
        // Coordinates are formatted with six decimals under Locale.US so the decimal mark is
        // always a dot; for example lat 33.5 and longt -7.6 give "33.500000 | -7.600000".
        myCoordinates = String.format(Locale.US, "%.6f", lat) + " | " + String.format(Locale.US, "%.6f", longt);
        Location loc = new Location("");
        loc.setLatitude(lat);
        loc.setLongitude(longt);
        // The lookup runs in the background and its callback fires later on the main thread, after
        // the lines below have already put the saved or unknown city label on screen; the callback
        // then overwrites that label.
        getCityName(loc, new OnGeocoderFinishedListener() {
            @Override
            public void onFinished(List<Address> results) {
                // Only the first address is used, and only when it names a locality, which is
                // saved alone and shown with the coordinates under it.
                if (results.size() > 0 && results.get(0).getLocality() != null) {
                    cityName = results.get(0).getLocality();
                    fieldBearing.setText(cityName + "\n" + myCoordinates);
                    ed.clear();
                    ed.putString("my_city", cityName);
                    ed.commit();
                }
            }
        });

        // Localized placeholder shown until a saved or freshly geocoded city name is available.
        if (langage.equals("arabic")) {
            cityName = "مجهول";
        } else if (langage.equals("english")) {
            cityName = "Uknown";
        } else if (langage.equals("french")) {
            cityName = "Inconnu";

        }
        if (myCityPreferences.contains("my_city")) {
            cityName = myCityPreferences.getString("my_city", "--");
        }

        // The label is the city name on one line and the formatted coordinates on the next.
        cityName += "\n" + myCoordinates;
        fieldBearing.setText(" " + cityName);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // The azimuth from getOrientation is relative to the device's natural orientation, so a
        // quarter turn per rotation step is added to match what the user sees.
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        float adjustment = 0;
        if (rotation == Surface.ROTATION_0) adjustment = 0;
        else if (rotation == Surface.ROTATION_90) adjustment = (float) (Math.PI / 2);
        else if (rotation == Surface.ROTATION_180) adjustment = (float) (Math.PI);
        else if (rotation == Surface.ROTATION_270) adjustment = (float) (3 * Math.PI / 2);

        try {

            // Each event is routed by comparing its sensor with the two held sensor objects; the
            // copy length follows the event's own values array.
            if (event.sensor == mAccelerometer) {
                System.arraycopy(event.values, 0, mLastAccelerometer, 0,
                        event.values.length);
                mLastAccelerometerSet = true;
            } else if (event.sensor == mMagnetometer) {
                System.arraycopy(event.values, 0, mLastMagnetometer, 0,
                        event.values.length);
                mLastMagnetometerSet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Until both sensors have reported at least once, nothing is drawn, because the rotation
        // matrix needs both gravity and magnetic readings.
        if (mAccelerometer != null && mMagnetometer != null) {
            if (mLastAccelerometerSet && mLastMagnetometerSet) {
                SensorManager.getRotationMatrix(mR, null, mLastAccelerometer,
                        mLastMagnetometer);
                SensorManager.getOrientation(mR, mOrientation);
                // The radian sum is converted to degrees and shifted by 360 before the modulo,
                // which keeps the result in 0 to 360; for example at rotation 90 an azimuth of
                // -0.5 rad gives -0.5 + 1.5708 = 1.0708 rad, about 61.35°, then (61.35 + 360) %
                // 360 = 61.35.
                float azimuthInDegrees = (float) ((Math.toDegrees(mOrientation[0] + adjustment) + 360) % 360);
                // Truncates to a whole degree; continuing the example, 61.35 becomes a heading
                // text of "61°".
                int headingDegree = (360 + (int) azimuthInDegrees) % 360;
                String heading = Integer.toString(Math.round(headingDegree)) + "°";
                tvHeading.setText(heading);
                // Rotates about the image centre from the previous angle to the negated heading,
                // so the dial counter-turns and its north mark stays pointing north; fill-after
                // keeps the final angle once the 250 ms animation ends.
                RotateAnimation ra = new RotateAnimation(mCurrentDegree,
                        -(int) azimuthInDegrees, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setDuration(250);
                ra.setFillAfter(true);
                mPointer.startAnimation(ra);
                mCurrentDegree = -(int) azimuthInDegrees;
            }
        } else {
            // Reached only when a sensor is missing, so the label is reset to zero on every event.
            tvHeading.setText("0°");
        }
    }

    private LocationManager locationManager;
    boolean gps_enabled;
    SharedPreferences.Editor ed;
    Typeface face;
    double lat;
    double longt;
    Location locationObj;
    String langage = "english";


    /**
     * Callback type for getCityName; it is an inner class of the activity, so instances are made
     * as anonymous subclasses inside it.
     */
    public abstract class OnGeocoderFinishedListener {
        public abstract void onFinished(List<Address> results);
    }

    /**
     * Reverse-geocodes off the main thread: the lookup reads the activity's lat and longt fields,
     * asks for at most one address, and passes the list to the listener on the main thread.
     */
    public void getCityName(final Location l, final OnGeocoderFinishedListener listener) {
        AsyncTask<Void, Integer, List<Address>> task = new AsyncTask<Void, Integer, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... params) {

                Geocoder gc;
                // Arabic results are requested for the Arabic interface; every other language gets
                // English place names.
                if (langage.equals("arabic")) {
                    Locale locAr = new Locale("ar");
                    gc = new Geocoder(CompassActivity.this, locAr);
                } else {
                    gc = new Geocoder(CompassActivity.this, Locale.ENGLISH);
                }
                List<Address> addresses = null;
                try {
                    // An IOException from the geocoder leaves the list null, and a null list is
                    // never passed to the listener; an empty list is passed, so callers must check
                    // its size.
                    addresses = gc.getFromLocation(lat, longt, 1);

                } catch (IOException e) {
                    // Lookup failures leave the result null
                }
                return addresses;
            }

            @Override
            protected void onPostExecute(List<Address> addresses) {
                if (addresses != null) {
                    if (listener != null)
                        listener.onFinished(addresses);
                }
            }
        };
        task.execute();
    }

    /**
     * Picks the most precise last known fix: GPS first, then network, and below Android 7 the
     * passive provider as a last resort; returns null when none is available.
     */
    public Location getLastBestLocation() {
        // When permission is missing the request is only started and no provider is queried, so
        // the location fields keep their earlier values, null on a first run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
        } else {
            locationPAS = mgr.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            locationGPS = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationNet = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (locationGPS != null) {
                return locationGPS;
            } else if (locationNet != null) {
                return locationNet;
            } else if (locationPAS != null) {
                return locationPAS;
            } else {
                return null;
            }
        } else {
            if (locationGPS != null) {
                return locationGPS;
            } else if (locationNet != null) {
                return locationNet;
            } else {
                return null;
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_compass, menu);
        return true;
    }

    /**
     * The home arrow finishes the activity; the calibrate item opens the calibration dialog or,
     * with no compass, the missing-sensor alert.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.dabt) {
            if (hasCompass) {
                alertCalibCompass();
            } else {
                alert();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The sound player created in onCreate is released here, as it must not be used after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }

    /**
     * Listeners are registered on every resume and removed on every pause, so sensor updates only
     * arrive while this screen is in the foreground.
     */
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mMagnetometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this, mAccelerometer);
        mSensorManager.unregisterListener(this, mMagnetometer);
    }

    /**
     * Shows the calibration instructions; pressing OK vibrates for 50 ms and calls recreate(),
     * which rebuilds the activity and so runs onCreate again and resets the sensor state.
     */
    public void alertCalibCompass() {
        final Dialog alertadd = new Dialog(this);
        alertadd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertadd.setContentView(R.layout.calib);
        alertadd.setCancelable(true);
        alertadd.setCanceledOnTouchOutside(true);

        alertadd.show();
        TextView akltx = (TextView) alertadd.findViewById(R.id.akltx);
        ok = (Button) alertadd.findViewById(R.id.okk);

        ok.setTypeface(face);
        akltx.setTypeface(face);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                v.vibrate(50);
                recreate();

                alertadd.dismiss();
            }
        });

    }

    /**
     * Shows the missing-sensor explanation; it is opened from the warning icon and from the
     * calibrate item when no compass exists.
     */
    public void alert() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sensor_alert);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        TextView textView1 = (TextView) dialog.findViewById(R.id.TextView1);
        TextView tx2 = (TextView) dialog.findViewById(R.id.TextView2);
        textView1.setTypeface(face);

        tx2.setTypeface(face);
        dialog.show();

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The interstitial is shown, if one has loaded, just before the normal back handling closes
     * the screen.
     */
    public void onBackPressed() {
        displayInterstitial();
        super.onBackPressed();
    }

    /**
     * Does nothing until an ad has loaded, and the reference is cleared once the ad is shown, so
     * each loaded ad appears at most once.
     */
    public void displayInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Requests one interstitial when the screen is created; on success it is stored for
     * displayInterstitial, and on failure the reference stays null so nothing is shown.
     */
    private void adsInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The interstitialAd reference stays null until
                // an ad is loaded.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Clear the reference so it isn't shown a second time.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Update prompt that can only be closed with one of its two buttons: the first opens the store
     * page and then ends the whole process with System.exit, while the second just dismisses the
     * prompt.
     */
    public void Tahdit() {
        final Dialog updatFirst = new Dialog(this, R.style.myBackgroundStyle);
        updatFirst.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updatFirst.setContentView(R.layout.updateplease);
        updatFirst.setCancelable(false);
        updatFirst.setCanceledOnTouchOutside(false);
        Button play = (Button) updatFirst.findViewById(R.id.play);
        Button notnow = (Button) updatFirst.findViewById(R.id.notnow);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solletor.dev.muslim-compass")));
                System.exit(0);
            }
        });
        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatFirst.dismiss();
            }
        });
        updatFirst.show();

    }

    /**
     * Starts loading the banner; the listener set in onCreate decides whether it becomes visible.
     */
    private void adsBannerl() {
        final AdView mAdView = (AdView) this.findViewById(R.id.banner2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Feedback dialog: the typed text is kept in body before contactUs builds the message, so the
     * send step depends on this order.
     */
    public void mailDialog() {
        final AlertDialog alertadd = new AlertDialog.Builder(this).create();

        alertadd.setCanceledOnTouchOutside(true);
        LayoutInflater factory = LayoutInflater.from(this);

        final View view = factory.inflate(R.layout.mail, null);

        alertadd.setCancelable(true);
        alertadd.setView(view);
        final EditText sptAddText = (EditText) view.findViewById(R.id.editTextSpt1);
        Button ok = (Button) view.findViewById(R.id.SndSptBtn);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                body = sptAddText.getText().toString();
                contactUs();
                alertadd.dismiss();
            }
        });

        alertadd.show();

    }

    /**
     * Builds a mailto send intent with a fixed subject and the typed body, and shows it through a
     * chooser titled in the current language.
     */
    public void contactUs() {
        subject = "بوصلة المسلم-Muslim Compass";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        // With no app able to handle the intent, a localized toast is shown instead of a crash.
        try {
            startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, adress, Toast.LENGTH_SHORT).show();
        }

    }

}
