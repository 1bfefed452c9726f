/*
 * Drives one map screen that measures distances to a tapped point, between two tapped points, or
 * toward a compass target whose distance refreshes every 15 seconds. Map taps branch on the mode
 * flags clikDistans and clikCompass, which the options menu sets. Plain taps place a destination
 * for the road button. Road distances go through DownloadTask, which fetches Directions JSON, and
 * ParserTask, which draws route polylines and fills the result panel. A persistent request counter
 * and a failure counter gate those requests. The polyline and marker fields decide what each back
 * press undoes, and the last known position is cached in preferences.
 */
package com.solletor.dev.DistanceCalculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.pengrad.mapscaleview.MapScaleView;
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
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback only to learn that the map is ready, which sets canExit. It
 * implements SensorEventListener for the compass. That listener is registered by a compass tap or
 * by onResume while a target title is shown. It is unregistered in onPause, onBackPressed and
 * onDestroy.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener{

    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;
    private static final int REQUEST_COARSE_LOCATION = 199;
    private static final int REQUEST_FINE_LOCATION = 198;
    /**
     * Request code for the gallery pick started by the add-photo button; onActivityResult checks
     * it together with RESULT_OK and non-null data.
     */
    private static int RESULT_LOAD_IMG = 1;
    private boolean isTravelingToParis = false;
    /**
     * Set by the first back press on the bare map and cleared 2 s later by a posted runnable. A
     * second press while it is set, once canExit is true, leaves the screen.
     */
    boolean doubleBackToExitPressedOnce=false;
    private Toast toast = null;
    /**
     * Last fixes from the passive, GPS and network providers. Only getLastBestLocation writes
     * them, and only while fine location permission is granted. Otherwise they keep whatever an
     * earlier call stored.
     */
    Location locationPAS=null;
    Location locationGPS=null;
    Location locationNet=null;
    Handler handler;
    /**
     * handlerT carries only the repeating compass-distance refresh. That is why
     * removeCallbacksAndMessages(null) on it stops the loop without touching the one-shot posts,
     * which go through fresh Handler instances.
     */
    Handler handlerT;
    Runnable runnable;
    Typeface face;
    Typeface face3;
    Typeface face4;
    /**
     * Endless blinking alpha animation built in onCreate; the warning button, the first drive
     * button and the quota drive button start it to draw attention.
     */
    Animation anim;
    Animation animationFadeIn;
    /**
     * Latest device position. getLastBestLocation refreshes it in the road and location handlers
     * and in distanceCalcul. onSensorChanged fills it from the cached preferences when it is still
     * null.
     */
    Location locationObj;
    Location mLastLocation;
    LocationRequest mLocationRequest;
    /**
     * Compass panel. It is hidden by translating it 8000 px upward and shown by animating the
     * translation back to 0, so its visibility flag never changes.
     */
    RelativeLayout targR;
    String imei;
    int cnt=0;
    String android_id;
    boolean check;
    String pleazConnectdatabase;
    SharedPreferences storedCountry,storedLanguage;
    String countryCodeSim;
    boolean morocco;
    boolean nightM=false;
    private GoogleMap map;
    MapFragment mapFragment;
    private SupportMapFragment fragment;
    /**
     * The three aboutSptKlik flags tell onBackPressed which detail panel (dtl, edtl or editSC) to
     * slide away first. canExit turns true in onMapReady. exitAfterAds, once set, makes back
     * presses on the bare map finish at once.
     */
    boolean aboutSptKlik=false,aboutSptKlik2=false,aboutSptKlik3=false,canExit=false,exitAfterAds=false;
    int downloadedSize =0;
    int totalSize =0;
    String dwnload_file_path="http://www.apphost.example/fishing/spt.db";
    String dwnload_file_path2="http://www.apphost.example/fishing/shp.db";
    String dwnload_file_path0="http://www.apphost.example/fishing/sp.db";
    File file,file2,file0,sptFile;
    FileOutputStream fileOutput,fileOutput2,fileOutput0;
    SQLiteDatabase myDB;
    String TableName = "Masaid";
    String Data="";
    int numbr=0;
    int numbr2=0;
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    DrawerLayout drawer;
    /**
     * Lists searched by CheckImei; a null list is replaced there by an array holding one empty
     * string before searching.
     */
    String[] words,words2;
    ProgressDialog mProgressBar,emptyPD;
    Snackbar snackbar;
    /**
     * Preselected row of the map-type dialog, computed as the map type minus 1. The constants are
     * normal 1, satellite 2, terrain 3 and hybrid 4, so they give rows 0 to 3, matching the
     * dialog's row order.
     */
    int checkItem;
    String version;
    int snackCount=0;
    TextView tit,gpstx,nameDist;
    TextView ayaTx,ayaTx2,soraTx,soraTx2;
    LinearLayout LinResult;
    LinearLayout LinAdSpt;
    RelativeLayout mapBtns;
    private InterstitialAd interstitialAd;
    TextView distancButton,distancButton2,distancButtonAlt;
    ImageButton location,locationSp,roadCalcul,aboutSpt,hdb,driv,driv2,inftrk,reff,warn,backLocation;
    LinearLayout LnDrive,LnDrive3,LnDrive2,LnDrive4;
    Button addDet,editDet,sndDetail,sndEditDetail,addPic;
    EditText sptAddText,sptEditNam,sptEditTxtEdit;
    TextView spotDet,spottl,spottl2,spottl02,spottl20,spottl020,spottEdtTit;
    ImageView addedTof,spotTof;
    ImageView waitImage;
    RelativeLayout waitImageRL;
    File pic;
    String nameID="",nameIcon="",nameName="";
    int total,total1,total2,total3=0;
    private static final ScheduledExecutorService worker=Executors.newSingleThreadScheduledExecutor();
    /**
     * Detail panels LN1, LN2 and LN3. Like the result panel, they are hidden by translating them
     * 4000 px down rather than by visibility.
     */
    ScrollView dtl,edtl,editSC;
    int remoteFile=0;
    int remoteFile2=0;
    /**
     * Back presses while a line or route is shown. The first press only slides the result panel
     * away and sets this to 1. The next press clears the lines and resets it to 0. The road button
     * also resets it to 0.
     */
    int pressCount=0;
    int roadcound=0;
    boolean dataBavailable=true;
    /**
     * Localized texts filled per language. masafa2 is reused: it holds the direct-distance label
     * in the tap handlers but the failure text inside ParserTask.
     */
    String  adress,address, inftxt,detailSpt, chooserTitle,out,subject,body,mosatch,tahdid,enable,mojawir,masafa,nonet,masafa2;
    String khoroj="Second time to exit";
    String activ,all,str,mDrawableName,imgDecodableString;
    /**
     * Turns true 5 s after ParserTask draws a route. While a route line exists, the road button
     * only acts when this is true, and each accepted press sets it back to false.
     */
    boolean canclickRoadCalc=false;
    /**
     * Set by every road button press and never cleared here. Once set, NOT_FOUND and ZERO_RESULTS
     * results also show the choose-a-nearby-spot toast.
     */
    boolean clickRoadCalc=false;
    /**
     * False when the device lacks an accelerometer or a magnetometer, as decided in onCreate. It
     * controls the sensor alert and the warning button behaviour.
     */
    boolean hasCompass=true;
    /**
     * GPS provider state, re-read by several handlers. When it is false, a road result also shows
     * the drive hint rows and the road button makes the drive button blink.
     */
    boolean enabled;
    /**
     * clikCompass is cleared by the next map tap, which uses it to place the target;
     * distanceCalcul also clears it when a saved target exists. clikDistans stays set until the
     * second distance point is placed.
     */
    boolean clikCompass=false,clikDistans=false;
    /**
     * pref and prefPb read the "switch" file, which holds the language, the route counter and the
     * salt flag. myLocationPreferences caches the last position as strings.
     * savedLocationPreferences holds a compass target saved for later.
     */
    SharedPreferences pref,prefPb,myLocationPreferences,savedLocationPreferences;
    /**
     * se writes "my_location" and eve writes "saved_location". editor starts as the "switch"
     * editor, but ParserTask and CheckImei reassign it to editors of the file each of them opened.
     */
    SharedPreferences.Editor editor,se,eve;
    /**
     * Language key read from "switch" in onCreate. The branches compare it with "arabic", "french"
     * and "english".
     */
    String langage="english";
    String languageToLoad="";
    Configuration config=new Configuration();
    Locale locale;
    Vibrator v;
    Intent refresh;
    AlertDialog FiveMarkers;
    /**
     * markerPoints collects origin and destination pairs for the road button and distanceCalcul,
     * which read indexes 0 and 1. markerPoints2 holds the one or two points of distance mode.
     */
    ArrayList<LatLng> markerPoints,markerPoints2;
    private Polyline routeLine;
    private Polyline altRouteLine;
    // The screen's click sound, released in onDestroy
    private MediaPlayer mp;
    // The last Directions request, cancelled by a back press
    private DownloadTask downloadTask;
    Polyline directLine;
    private LatLngBounds latlngBounds,latlngBounds2;
    /**
     * Full display size in pixels, filled by getScreenDimensions and passed with 90 px padding to
     * newLatLngBounds.
     */
    private int width,height;
    /**
     * ltt and lgtt keep the last tapped point, used as the road button's destination. dlat and
     * dlon keep the compass target read by distanceCalcul.
     */
    double ltt,lgtt,dlat,dlon;
    /**
     * Compass target set by a compass tap. onSensorChanged unboxes them into doubles, so a reading
     * that arrives before any compass tap throws inside its try block.
     */
    Double latitude,longitude;
    /**
     * Straight-line distance in kilometres. Handlers compute it in metres with distanceTo and then
     * divide by 1000.
     */
    float distance2;
    float zoom;
    float zIndex=0.0f;
    /**
     * markr is the current tapped marker; markr1 and markr2 are the distance-mode start and finish
     * markers.
     */
    Marker markr=null,markr1=null,markr2=null;
    /**
     * destinationMarker follows plain taps and is used by the back-to-spot button and back press.
     * targetMarker is the compass target, which distanceCalcul needs when no target is saved.
     */
    Marker destinationMarker=null,targetMarker=null;
    int roaderrorcalculrasult=0;
    int backPressCnt=0;
    /**
     * Refresh period of the compass distance loop in milliseconds, 15 s.
     */
    int delay=15000;
    /**
     * routNumber tells ParserTask which route of a result it is reading. It is a field, so its
     * value carries over from one result to the next.
     */
    int routNext=0;
    int routNumber=1;
    PolylineOptions lineOptions,lineOptions2;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer,mMagnetometer;
    /**
     * mPointer is the dial rotated to the heading. arrowView is the needle image created in
     * onCreate and added to the compass panel.
     */
    private ImageView mPointer,mPointer2,arrowView;
    /**
     * Latest raw sensor vectors. Both Set flags must be true before getRotationMatrix runs, so
     * nothing turns until each sensor has reported once.
     */
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;
    private float[] mR = new float[9];
    private float[] mOrientation = new float[3];
    /**
     * Last dial rotation in degrees, equal to minus the azimuth. It is the start angle of the next
     * RotateAnimation and is also added to the needle bearing.
     */
    private float mCurrentDegree = 0f;
    private float mCurrentDegree2 = 0f;
    private int addDegree = 0;
    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts that carry extras are handled. An active network that is connected
            // or connecting counts as online. Otherwise EXTRA_NO_CONNECTIVITY decides, read with
            // true as the default, so a broadcast lacking that extra also counts as offline.
            if (intent.getExtras() != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null && ni.isConnectedOrConnecting()) {
                    Toast.makeText(MapActivity.this, "متصل", Toast.LENGTH_LONG).show();
                    // onConnectionFound and onConnectionLost each install their own info window
                    // listener on the map.
                    onConnectionFound();
                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.TRUE)) {
                    Toast.makeText(MapActivity.this, "غير متصل", Toast.LENGTH_LONG).show();
                    onConnectionLost();
                }
            }
        }
    };

    /**
     * Builds the screen: layout, language texts, fonts, receivers, ads and sensors. Most map
     * listeners are installed inside the second getMapAsync callback, so they exist only once the
     * map is ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("switch", MODE_PRIVATE);
        editor = pref.edit();

        // The default locale becomes "en" for arabic and for any unknown key; only french switches
        // it to "fr". The visible texts are picked from langage further down, not from the locale.
        langage = pref.getString("lang", "english");
        if(langage.equals("arabic")){
            Locale.setDefault(new Locale("en"));
        }else if(langage.equals("french")){
            Locale.setDefault(new Locale("fr"));
        }else {
            Locale.setDefault(new Locale("en"));
        }
        setContentView(R.layout.map_main);
        mp = MediaPlayer.create(this, R.raw.a2);

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // getMapAsync(this) reaches onMapReady, which only sets canExit. The second getMapAsync
        // call below carries the real map setup.
        mapFragment.getMapAsync(this);
        hdb=(ImageButton) findViewById(R.id.hd);
        SharedPreferences strPreferences =getSharedPreferences("Str", Context.MODE_PRIVATE);
        SharedPreferences.Editor strPreferencesEditor = strPreferences.edit();
        Date d = new Date();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        markerPoints = new ArrayList<>();
        markerPoints2 = new ArrayList<>();
        // Both fields refer to the app's default preferences. countryCodeSim is an empty string
        // when nothing was stored under countryCodeShared.
        storedCountry = PreferenceManager.getDefaultSharedPreferences(this);
        storedLanguage= PreferenceManager.getDefaultSharedPreferences(this);
        countryCodeSim=storedLanguage.getString("countryCodeShared", "");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        distancButton=(TextView) findViewById(R.id.distanceBT);
        distancButtonAlt=(TextView) findViewById(R.id.distanceBTAlt);
        distancButton2=(TextView) findViewById(R.id.distanceBT2);
        location=(ImageButton) findViewById(R.id.locationButton);
        locationSp=(ImageButton) findViewById(R.id.locationSpot);
        roadCalcul=(ImageButton) findViewById(R.id.roadIB);
        aboutSpt=(ImageButton) findViewById(R.id.aboutSpot);
        hdb=(ImageButton) findViewById(R.id.hd);
        backLocation=(ImageButton) findViewById(R.id.btBackLoc);
        nameDist=(TextView) findViewById(R.id.tvNameDist);
        nameDist.setVisibility(View.GONE);
        waitImage=(ImageView) findViewById(R.id.imageVwait);
        waitImageRL=(RelativeLayout) findViewById(R.id.rlVwait);
        driv=(ImageButton) findViewById(R.id.drive2);
        driv2=(ImageButton) findViewById(R.id.drive);
        addDet=(Button) findViewById(R.id.addDetail);
        editDet=(Button) findViewById(R.id.editDetail);
        spottl=(TextView) findViewById(R.id.sptittleTxtV);
        spottl2=(TextView) findViewById(R.id.sptittleTxtV2);
        spottl02=(TextView) findViewById(R.id.sptittleTxtV02);
        spottl20=(TextView) findViewById(R.id.sptittleTxtV20);
        spottl020=(TextView) findViewById(R.id.sptittleTxtV020);
        spottEdtTit=(TextView) findViewById(R.id.sptittleTxtEdit);
        sptEditNam=(EditText) findViewById(R.id.editTextNam);
        sptEditTxtEdit=(EditText) findViewById(R.id.editTextSptEdit);
        sndEditDetail=(Button) findViewById(R.id.SndEditSptBtn);
        ayaTx=(TextView) findViewById(R.id.aya);
        ayaTx2=(TextView) findViewById(R.id.aya2);
        soraTx=(TextView) findViewById(R.id.sora);
        soraTx2=(TextView) findViewById(R.id.sora2);
        reff=(ImageButton) findViewById(R.id.ref);
        mapBtns=(RelativeLayout)findViewById(R.id.Lmbtn);
        inftrk=(ImageButton) findViewById(R.id.targInf);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // First position, used by the camera and the location cache. It may be null when there is
        // no fix yet or no permission.
        locationObj = getLastBestLocation();
        targR= (RelativeLayout) findViewById(R.id.targRL);
        // The compass panel starts hidden off the top with a zero-length animation; a compass tap
        // animates it back to 0.
        targR.animate().translationY(-8000).setDuration(0);

        // Message texts for the three supported languages. With any other key these fields stay
        // null.
        if(langage.equals("arabic")){
            mosatch="لا يوجد مستشعر مغناطيسي بهذا الجهاز!";
            tahdid="في انتظار تحديد موقعك";
            enable="المرجو تفعيل GPS";
            out="خروج";
            chooserTitle="المرجو اختيار برنامج البريد Gmail للارسال";
            adress="عذرا لا يوجد عنوان بريدي على هذا الجهاز";
        }else if(langage.equals("english")){
            mosatch="Internal compass not found in your device!";
            tahdid="Waiting for GPS coordinates";
            enable="Please enable GPS";
            out="Exit";
            chooserTitle="Please choose GMail";
            adress="Sorry there is no mail program";
        }else if(langage.equals("french")){
            mosatch="Boussole interne inexistante sur cet appareil!";
            tahdid="En attente des coordonnees";
            enable="Veuillez activer le GPS";
            out="Sortir";
            chooserTitle="Veuillez choisir Gmail pour l'envois";
            adress="Pas de programme mail sur cet appareil";
        }
        face = Typeface.createFromAsset(getAssets(), "fonts/Mada-Medium.ttf");
        face3= Typeface.createFromAsset(getAssets(),"fonts/Mada-Light.ttf");
        face4= Typeface.createFromAsset(getAssets(),"fonts/Jomhuria-Regular55.ttf");
        ayaTx.setTypeface(face);
        ayaTx2.setTypeface(face3);
        soraTx.setTypeface(face3);
        soraTx2.setTypeface(face);
        LinResult=(LinearLayout) findViewById(R.id.Lresult);
        // The result and add-spot panels start pushed off-screen. Later code shows and hides them
        // by animating translationY, not through visibility.
        LinResult.animate().translationY(4000).setDuration(0);
        LinAdSpt=(LinearLayout) findViewById(R.id.LnAddSpt);
        LinAdSpt.animate().translationY(-4000).setDuration(0);
        LnDrive=(LinearLayout) findViewById(R.id.LnDr22);
        LnDrive2=(LinearLayout) findViewById(R.id.LnDr222);
        LnDrive3=(LinearLayout) findViewById(R.id.LnDr);
        LnDrive4=(LinearLayout) findViewById(R.id.LnDr2);

        // The drive hint rows appear only after a road result while GPS is off.
        LnDrive.setVisibility(View.GONE);
        LnDrive2.setVisibility(View.GONE);
        // The network receiver stays registered until onDestroy unregisters it.
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        findViewById(R.id.progress1).setVisibility(View.INVISIBLE);
        handler = new Handler();
        handlerT = new Handler();
        // Loads one interstitial. Once shown, its callback drops it, and nothing reloads it during
        // this activity's life.
        adsInterstitial();
        backLocation.setVisibility(View.VISIBLE);
        // The location buttons end up hidden here; the map-ready callback makes them visible
        // again.
        backLocation.setVisibility(View.INVISIBLE);
        location.setVisibility(View.INVISIBLE);
        v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        myLocationPreferences = getSharedPreferences("my_location", MODE_PRIVATE);
        se = myLocationPreferences.edit();
        savedLocationPreferences= getSharedPreferences("saved_location", Context.MODE_PRIVATE);
        eve = savedLocationPreferences.edit();
        final LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS state at start, which decides whether the road button's first press makes the drive
        // button blink.
        enabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // The refresh button recomputes the compass distance immediately, outside the 15 s loop.
        reff.setOnClickListener(new View.OnClickListener(){
            public void onClick(View clickedView) {
                distanceCalcul();
            }
        });
        // Runs once the map is ready and installs the tap, info window, button, camera and scale
        // listeners on map2. Handlers refer to map2 and never to the map field.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap map2) {
                // Without fine location permission the request dialog appears and the my-location
                // layer stays off in this callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED )  {
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_FINE_LOCATION);
                }else {
                    map2.setMyLocationEnabled(true);
                }
                // The built-in my-location button is turned off; the location ImageButton below
                // takes its role.
                map2.getUiSettings().setMyLocationButtonEnabled(false);
                map2.getUiSettings().setZoomControlsEnabled(true);
                map2.getUiSettings().setCompassEnabled(true);
                map2.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map2.getUiSettings().setMapToolbarEnabled(false);
                mapBtns.setVisibility(View.VISIBLE);
                backLocation.setVisibility(View.VISIBLE);
                location.setVisibility(View.VISIBLE);
                // Starts by moving the camera to the current or cached position.
                ReturnCamera();
                // After 4 s the choose-destination snackbar appears, unless the edit-name field
                // already contains text.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(sptEditNam.getText().toString().equals("")){
                            plsCreatMarker();
                        }

                    }
                }, 4000);

                // Tapping the toolbar acts exactly like the back key.
                toolbar.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                // A long press on the toolbar shows the interstitial, vibrates for 50 ms and
                // closes the screen. The ad is skipped only when a stored "salt" flag is true.
                toolbar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        prefPb = getSharedPreferences("switch", MODE_PRIVATE);
                        // When no "salt" key exists at all, the interstitial is shown as well.
                        if(prefPb.contains("salt")){
                            boolean salt= prefPb.getBoolean("salt",false);
                            boolean pb= prefPb.getBoolean("pb",false);
                            if(salt ==false){
                                displayInterstitial();
                            }
                        }else{
                            displayInterstitial();
                        }
                        Vibrator vv = (Vibrator) MapActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            vv.vibrate(VibrationEffect.createOneShot(50, 10));
                        } else {
                            vv.vibrate(50);
                        }
                        finish();
                        return true;
                    }
                });
                spottl.setTypeface(face);
                spottl2.setTypeface(face3);
                spottl02.setTypeface(face3);
                spottl20.setTypeface(face3);
                spottl020.setTypeface(face3);
                addDet.setTypeface(face);
                editDet.setTypeface(face);
                nameDist.setTypeface(face);
                distancButton.setTypeface(face);
                distancButtonAlt.setTypeface(face);
                distancButton2.setTypeface(face);
                spottEdtTit.setTypeface(face);
                if(langage.equals("arabic")){
                    addDet.setTextSize(18);
                    editDet.setTextSize(18);
                }else{
                    addDet.setTextSize(14);
                    editDet.setTextSize(14);
                }
                tit =(TextView) findViewById(R.id.toolbar_title);

                // The version name feeds the Analytics screen name and the name of the
                // update-check image.
                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                version = pInfo.versionName;

                Tracker mTracker = ((MyApp)getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
                mTracker.setScreenName("SpotMap"+version);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                String imageUrl = "http://www.apphost.example/peche/images/DistanceCalculator/"+version+".png";
                // MyTask sends a HEAD request for an image named after this version; if it exists,
                // the update dialog appears.
                new MyTask().execute(imageUrl);
                // The blinking drive button opens the GPS settings dialog, then hides itself and
                // both drive hint rows.
                driv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mp.start();
                        enableGps();
                        driv.setVisibility(View.GONE);
                        LnDrive.setVisibility(View.GONE);
                        LnDrive2.setVisibility(View.GONE);
                    }
                });
                // The second drive button starts blinking after an OVER_QUERY_LIMIT result;
                // tapping it opens the quota dialog.
                driv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mp.start();
                        roadQuota();
                    }
                });

                // Returning null from getInfoWindow keeps the map's default frame. getInfoContents
                // fills it with a layout showing only the marker title in the app's yellow with
                // the medium font.
                map2.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker arg0) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        View view = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

                        TextView title = ((TextView) view.findViewById(R.id.title));

                        title.setText(marker.getTitle());
                        title.setTextColor(Color.parseColor("#d2bd1d"));
                        title.setTypeface(face);

                        return view;
                    }
                });
                // Returning false keeps the default marker behaviour, so the info window opens and
                // the camera centres on the marker.
                map2.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        return false;
                    }

                });

                // Every tap first hides the panels and resets the buttons, then acts by mode. A
                // plain tap replaces the destination marker. A compass tap adds a target and
                // starts the distance loop. A distance-mode tap adds a start or finish point.
                map2.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                    @Override
                    public void onMapClick(LatLng point) {

                        // The three detail panels are looked up again on each tap before they are
                        // animated.
                        dtl = (ScrollView) findViewById(R.id.LN1);
                        edtl = (ScrollView) findViewById(R.id.LN2);
                        editSC = (ScrollView) findViewById(R.id.LN3);
                        roadCalcul.setVisibility(View.VISIBLE);
                        aboutSpt.setVisibility(View.GONE);
                        aboutSptKlik=false;
                        hdb.setVisibility(View.GONE);
                        location.setVisibility(View.VISIBLE);
                        locationSp.setVisibility(View.INVISIBLE);
                        LnDrive.setVisibility(View.GONE);
                        LnDrive2.setVisibility(View.GONE);
                        dtl.animate().translationY(4000).setDuration(1000);
                        edtl.animate().translationY(4000).setDuration(1000);
                        editSC.animate().translationY(4000).setDuration(1000);
                        LinResult.animate().translationY(4000).setDuration(1500);
                        // routeLine is non-null only while a road route is referenced, so the
                        // back-to-spot button reappears only in that case.
                        if(routeLine!=null){
                            // This happens before the mode branches, which may hide the button
                            // again.
                            locationSp.setVisibility(View.VISIBLE);
                        }

                        ltt = point.latitude;
                        lgtt = point.longitude;
                        // The title is the tapped position with six decimals in US format, so 12.5
                        // and -3.25 become "12.500000 | -3.250000", always with a dot as the
                        // decimal separator.
                        String ttl = String.format(Locale.US,"%.6f", ltt) + " | " + String.format(Locale.US,"%.6f", lgtt);
                        // A plain tap (no compass or distance mode) replaces the destination marker
                        if(clikDistans==false&&clikCompass==false){
                            markerPoints.clear();
                            targetMarker=null;
                            backLocation.setVisibility(View.INVISIBLE);
                            if (markr != null) {
                                markr.remove();
                                markr = null;
                            }
                            // clear() removes every marker and polyline from the map. The
                            // routeLine, altRouteLine, directLine, markr1 and markr2 fields keep
                            // their references, though, so checks on those fields can still see
                            // non-null values.
                            map2.clear();
                            markr = map2.addMarker(new MarkerOptions()
                                    .position(point)
                                    .title(ttl)
                                    .snippet("cible1")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                            // The road button does not read this marker; it uses ltt and lgtt,
                            // which every tap updates.
                            destinationMarker = markr;
                        }

                        try{
                            // Compass branch. Its marker is added without clearing the map, so an
                            // earlier plain-tap marker and any lines stay visible.
                            if(clikCompass){
                                roadCalcul.setVisibility(View.GONE);
                                backLocation.setVisibility(View.VISIBLE);
                                clikCompass=false;
                                markr = map2.addMarker(new MarkerOptions()
                                        .position(point)
                                        .title(ttl)
                                        .snippet("cible")
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                                // spottl2 now holds the target title. onResume later restarts the
                                // sensors and the loop when this text is longer than two
                                // characters.
                                spottl2.setText(markr.getTitle());
                                latitude=markr.getPosition().latitude;
                                longitude=markr.getPosition().longitude;
                                targetMarker = markr;
                                // Computes once now, then again every delay ms through handlerT.
                                // Each run posts itself again until onPause or a back press
                                // removes all handlerT callbacks.
                                distanceCalcul();
                                // Each compass tap posts another self-reposting runnable. Removing
                                // every handlerT callback stops all of them together.
                                handlerT.postDelayed(new Runnable() {
                                    public void run() {
                                        distanceCalcul();
                                        handlerT.postDelayed(this, delay);
                                    }
                                }, delay);
                                // The compass panel slides in and both sensors start. Any
                                // exception here is only logged, and the remaining steps still
                                // run.
                                try{
                                    targR.animate().translationY(0).setDuration(1000);
                                    mSensorManager.registerListener(MapActivity.this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                                    mSensorManager.registerListener(MapActivity.this, mMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Without a compass the sensor alert dialog explains why the
                                // needle cannot turn.
                                if (hasCompass == false) {
                                    alert();
                                }
                                mapFragment.getMapAsync(new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap map3) {
                                    }});
                                LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
                                enabled = mgr
                                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                                // With GPS off on a device that has a compass, the GPS dialog
                                // opens 3 s after the tap.
                                if (!enabled&&hasCompass == true) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            gpsAlertMethod();
                                        }
                                    }, 3000);
                                }
                            }
                        }catch (Exception e ){
                            // A failure anywhere in the compass branch shows the Er5 toast. The
                            // handler then continues with the distance branch below.
                            Toast.makeText(MapActivity.this, "Er5", Toast.LENGTH_SHORT).show();

                        }
                        try{

                            // Distance-mode branch. It needs two taps, and clikDistans stays set
                            // between them.
                            if(clikDistans ){

                                roadCalcul.setVisibility(View.GONE);
                                backLocation.setVisibility(View.VISIBLE);

                                // A third tap starts over: with two points stored, the list and
                                // both markers are cleared before the new start point is added.
                                if (markerPoints2.size() > 1) {
                                    markerPoints2.clear();
                                    if(markr1!=null){
                                        markr1.remove();
                                        markr1=null;
                                    }
                                    if(markr2!=null){
                                        markr2.remove();
                                        markr2=null;
                                    }
                                }
                                markerPoints2.add(point);

                                // Every distance tap removes all three lines, so a half-finished
                                // measurement shows no stale route.
                                if (directLine != null) {
                                    directLine.remove();
                                    directLine=null;
                                }
                                if (routeLine != null) {
                                    routeLine.remove();
                                    routeLine=null;
                                }
                                if (altRouteLine != null) {
                                    altRouteLine.remove();
                                    altRouteLine=null;
                                }
                                String itxt="";
                                String itxt2="";
                                if(langage.equals("arabic")){
                                    itxt="نقطة الانطلاق";
                                    itxt2="نقطة الوصول";
                                }else if(langage.equals("french")){
                                    itxt="Point depart";
                                    itxt2="Point arrivee";
                                }else if(langage.equals("english")){
                                    itxt="Start location";
                                    itxt2="Finish location";
                                }
                                String ttl2 = String.format(Locale.US,"%.6f", point.latitude) + " | " + String.format(Locale.US,"%.6f", point.longitude);
                                // The first point gets the start icon and text, the second the
                                // finish icon and text.
                                if (markerPoints2.size() == 1) {
                                    markr1 = map2.addMarker(new MarkerOptions()
                                            .position(point)
                                            .title(ttl2)
                                            .snippet(itxt)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker1)));

                                }
                                if (markerPoints2.size() == 2) {
                                    markr2 = map2.addMarker(new MarkerOptions()
                                            .position(point)
                                            .title(ttl2)
                                            .snippet(itxt2)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker2)));

                                }

                                if (markerPoints2.size() == 1) {
                                    Toast.makeText(getApplicationContext(), itxt, Toast.LENGTH_SHORT).show();
                                } else if (markerPoints2.size() == 2) {
                                    Toast.makeText(getApplicationContext(), itxt2, Toast.LENGTH_SHORT).show();
                                    findViewById(R.id.progress1).setVisibility(View.VISIBLE);
                                }


                                // Once two points exist, this draws the straight line, maybe
                                // requests the road route, fits both points in view and shows the
                                // straight distance.
                                if (markerPoints2.size() == 2) {
                                    findViewById(R.id.progress1).setVisibility(View.VISIBLE);
                                    LatLng origin = markerPoints2.get(0);
                                    LatLng dest = markerPoints2.get(1);
                                    if (directLine != null) {
                                        directLine.remove();
                                        directLine=null;
                                    }

                                    directLine = map2.addPolyline(new PolylineOptions()
                                            .add(origin, dest).width(9)
                                            .color(Color.parseColor("#32CD32")));
                                    // Getting URL to the Google Directions API
                                    String url = getDirectionsUrl(origin, dest);
                                    downloadTask = new DownloadTask();
                                    pref = getSharedPreferences("switch", MODE_PRIVATE);
                                    // Route requests counted across launches in the "switch"
                                    // preferences. ParserTask adds 1 per drawn route, and a
                                    // request skipped for quota adds 1 here.
                                    int roadCnt = pref.getInt("roadCnt", 0);
                                    // roaderrorcalculrasult is reset to 0 by every successful
                                    // route parse and raised by every failed one. From 7 upward
                                    // the Directions request is skipped and only the direct line
                                    // is shown. Each such attempt increments the counter, so the
                                    // road-error dialog shows at the first skip only.
                                    if (roaderrorcalculrasult >= 7) {
                                        if (roaderrorcalculrasult++ == 7) {
                                            roadErrorLimit();
                                        }
                                        waitImageRL.setVisibility(View.GONE);
                                        LinResult.animate().translationY(0).setDuration(1000);
                                        distancButton.setVisibility(View.GONE);
                                        distancButtonAlt.setVisibility(View.GONE);
                                        driv.setVisibility(View.GONE);
                                        directLine.setVisible(true);
                                        findViewById(R.id.progress1).setVisibility(View.GONE);
                                    } else {
                                        // Past the road calculation quota only the direct line is shown
                                        if (roadCnt > 9) {
                                            // With roadCnt from 0 to 9 the request goes out. The
                                            // limit dialog appears only when it equals exactly 10.
                                            // Later skips stay silent while the counter keeps
                                            // rising.
                                            if (roadCnt == 10) {
                                                roadLimit();
                                            }

                                            editor.putInt("roadCnt", roadCnt + 1);
                                            editor.commit();
                                            waitImageRL.setVisibility(View.GONE);
                                            LinResult.animate().translationY(0).setDuration(1000);
                                            distancButton.setVisibility(View.GONE);
                                            distancButtonAlt.setVisibility(View.GONE);
                                            driv.setVisibility(View.GONE);
                                            directLine.setVisible(true);
                                            findViewById(R.id.progress1).setVisibility(View.GONE);
                                        } else {

                                            // The route arrives later: DownloadTask fetches the
                                            // JSON and its onPostExecute starts ParserTask, which
                                            // draws the polylines and fills the result panel.
                                            downloadTask.execute(url);

                                        }
                                    }
                                    // Fits both points into the full display size with 90 px of
                                    // padding on every side.
                                    latlngBounds2 = createLatLngBoundsObject(origin, dest);
                                    getScreenDimensions();
                                    map2.moveCamera(CameraUpdateFactory
                                            .newLatLngBounds(latlngBounds2, width, height, 90));
                                    Location loc1 = new Location("A");
                                    loc1.setLatitude(origin.latitude);
                                    loc1.setLongitude(origin.longitude);

                                    Location loc2 = new Location("B");
                                    loc2.setLatitude(dest.latitude);
                                    loc2.setLongitude(dest.longitude);

                                    // distanceTo returns metres on the WGS84 ellipsoid; dividing
                                    // by 1000 gives kilometres.
                                    distance2 = loc1.distanceTo(loc2);
                                    distance2 = distance2 / 1000;
                                    if(langage.equals("arabic")){
                                        masafa2="المسافة المباشرة: ";
                                    }else if(langage.equals("french")){
                                        masafa2="Distance Directe: ";
                                    }else if(langage.equals("english")){
                                        masafa2="Direct Distance: ";
                                    }
                                    distancButton2.setVisibility(View.VISIBLE);
                                    nameDist.setVisibility(View.GONE);
                                    driv.setVisibility(View.GONE);
                                    locationSp.setVisibility(View.INVISIBLE);
                                    String mstr="";
                                    // Below 1 km the metre value is shown instead. For example,
                                    // 850 m gives 0.85 km, so the label reads 850.00 m, while
                                    // 12400 m reads 12.40 Km. The Arabic text puts the unit before
                                    // the number.
                                    if(langage.equals("arabic")){
                                        mstr=masafa2+"Km "+String.format(Locale.US,"%.2f", distance2);
                                        if(distance2<1){
                                            mstr=masafa2+"m "+String.format(Locale.US,"%.2f", loc1.distanceTo(loc2));
                                        }
                                    }else{
                                        mstr=masafa2+String.format(Locale.US,"%.2f", distance2) + " Km";
                                        if(distance2<1){
                                            mstr=masafa2+String.format(Locale.US,"%.2f", loc1.distanceTo(loc2)) + " m";
                                        }
                                    }
                                    Spannable spannable3 = new SpannableString(mstr);
                                    // Only the number after the label is coloured green; the span
                                    // starts at the label's length.
                                    spannable3.setSpan(new ForegroundColorSpan(Color.GREEN), masafa2.length(), mstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    distancButton2.setText(spannable3, TextView.BufferType.SPANNABLE);

                                    // Distance mode ends once the second point is placed, so the
                                    // next tap is a plain tap again.
                                    clikDistans=false;

                                }
                            }
                        }catch( Exception e){

                            // A failure in the distance branch shows the Er4 toast without undoing
                            // the markers already added.
                            Toast.makeText(MapActivity.this, "Er4", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                dtl = (ScrollView) findViewById(R.id.LN1);
                // The detail panels start pushed down; other handlers slide them to 4000 again
                // when closing them.
                dtl.animate().translationY(4000);
                edtl = (ScrollView) findViewById(R.id.LN2);
                edtl.animate().translationY(4000);

                sptAddText = (EditText) findViewById(R.id.editTextSpt);
                sptAddText.setTypeface(face);
                if(langage.equals("arabic")){
                    inftxt="رَجاءً أكتب هنا معلومات المصيد, مثلا مدى صعوبة الطريق والمصيد ,هل هو صخري ام رملي, تقنية الصيد, نوع السمك...";
                }else{
                    inftxt="Ajoutez ici des infos relatives au spot selectione";
                }

                addedTof=(ImageView) findViewById(R.id.addedPic);
                addPic=(Button) findViewById(R.id.addTofButton);
                addPic.setTypeface(face);
                // Opens the gallery picker; the chosen image comes back in onActivityResult under
                // RESULT_LOAD_IMG.
                addPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, RESULT_LOAD_IMG);


                    }
                });
                sndDetail=(Button) findViewById(R.id.SndSptBtn);
                sndDetail.setTypeface(face);
                sndDetail.setLines(1);

                editSC = (ScrollView) findViewById(R.id.LN3);
                editSC.animate().translationY(4000);
                sptEditNam.setTypeface(face);
                sptEditTxtEdit.setTypeface(face);

                // This chooserTitle replaces the one set earlier in onCreate and is the one
                // contactUs uses.
                if(langage.equals("arabic")){
                    chooserTitle="***ملاحظة*** المرجو اختيار برنامج البريد Gmail للارسال";
                }else if(langage.equals("french")){
                    chooserTitle="***NB*** Veuillez choisir Gmail pour l'envois";
                }else if(langage.equals("english")){
                    chooserTitle="***NB*** Please choose Gmail to send your mail";
                }
                sndEditDetail.setTypeface(face);

                // Tapping an info window removes all three route lines and resets the panels and
                // buttons, but leaves the markers. A later connectivity broadcast replaces this
                // listener with another one.
                map2.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        marker.hideInfoWindow();
                        if (routeLine != null) {
                            routeLine.remove();
                            routeLine=null;
                        }
                        if (altRouteLine != null) {
                            altRouteLine.remove();
                            altRouteLine=null;
                        }
                        if (directLine != null) {
                            directLine.remove();
                            directLine=null;
                        }
                        locationSp.setVisibility(View.INVISIBLE);
                        location.setVisibility(View.VISIBLE);
                        backLocation.setVisibility(View.VISIBLE);
                        roadCalcul.setVisibility(View.INVISIBLE);
                        aboutSpt.setVisibility(View.GONE);
                        aboutSptKlik=false;
                        hdb.setVisibility(View.GONE);
                        driv.setVisibility(View.GONE);
                        LnDrive.setVisibility(View.GONE);
                        LnDrive2.setVisibility(View.GONE);
                        LinResult.animate().translationY(4000).setDuration(1500);
                        dtl.animate().translationY(4000).setDuration(1000);
                        edtl.animate().translationY(4000).setDuration(1000);
                        editSC.animate().translationY(4000).setDuration(1000);
                        mp.start();

                    }
                });
                // Road button: computes the route from the current or cached position to the last
                // tapped point.
                roadCalcul.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        dtl.animate().translationY(4000).setDuration(1000);
                        edtl.animate().translationY(4000).setDuration(1000);
                        editSC.animate().translationY(4000).setDuration(1000);
                        clickRoadCalc=true;

                        // While a route line exists, a press counts only after canclickRoadCalc
                        // has turned true 5 s after that route was drawn.
                        if (routeLine==null||canclickRoadCalc==true) {
                            canclickRoadCalc=false;

                            LinResult.animate().translationY(4000).setDuration(1500);
                            mp.start();
                            pressCount=0;
                            String mstr="";
                            if(langage.equals("arabic")){
                                mstr="في انتظار الاحداثيات";
                            }else if(langage.equals("french")){
                                mstr="En attente de coordonnees";
                            }else if(langage.equals("english")){
                                mstr="Waiting for GPS coordinates";
                            }

                            // The old lines leave the map, but the fields keep their references
                            // until they are reassigned below or elsewhere.
                            if (directLine != null) {
                                directLine.remove();
                            }
                            if (routeLine != null) {
                                routeLine.remove();
                            }
                            if (altRouteLine != null) {
                                altRouteLine.remove();
                            }
                            LatLng origin=null;
                            LatLng dest=null;
                            // With GPS off the drive button blinks as a hint to enable it.
                            if (enabled == false) {
                                driv.startAnimation(anim);
                                driv.setVisibility(View.VISIBLE);
                            }
                            // A fresh fix is cached as strings in "my_location". se.clear() first
                            // drops every other key in that file.
                            locationObj = getLastBestLocation();
                            double lat,lon;
                            if (locationObj != null) {
                                lat = locationObj.getLatitude();
                                lon = locationObj.getLongitude();
                                se.clear();
                                se.putString("latitude", String.valueOf(lat));
                                se.putString("longitude", String.valueOf(lon));
                                se.commit();
                            }else{
                                // Without a fix the cached position is used. With neither, a
                                // waiting toast (GPS on) or the location settings dialog (GPS off)
                                // appears and nothing is computed.
                                SharedPreferences myLocationPreferences =getSharedPreferences("my_location", Context.MODE_PRIVATE);
                                    if(myLocationPreferences.contains("latitude")){
                                        lat = Double.parseDouble(myLocationPreferences.getString("latitude", ""));
                                        lon = Double.parseDouble(myLocationPreferences.getString("longitude", ""));
                                    }else{
                                        LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                        enabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                        if (enabled) {
                                            Toast.makeText(getApplicationContext(), mstr, Toast.LENGTH_SHORT).show();
                                        } else {
                                            alertClickInfoWindow3();
                                        }
                                        return;
                                    }
                                }

                            waitImageRL.setVisibility(View.VISIBLE);

                            origin = new LatLng(lat, lon);
                            dest = new LatLng(ltt, lgtt);

                            getScreenDimensions();

                            // Both points are appended to the shared list, and start and end are
                            // read from indexes 0 and 1. They are this press's points only when
                            // the list was empty. A plain tap, distance mode and back press clear
                            // it, and distanceCalcul also appends to it.
                            markerPoints.add(origin);
                            markerPoints.add(dest);
                            if (markerPoints.size() >= 2) {
                                LatLng start = markerPoints.get(0);
                                LatLng end = markerPoints.get(1);
                                if (directLine != null) {
                                    directLine.remove();
                                }

                                directLine = map2.addPolyline(new PolylineOptions()
                                        .add(start, end).width(9)
                                        .color(Color.parseColor("#32CD32")));
                                // The straight line starts hidden. It appears once ParserTask
                                // finishes, or right away when the request is skipped.
                                directLine.setVisible(false);
                                String url = getDirectionsUrl(start, end);
                                downloadTask = new DownloadTask();
                                pref = getSharedPreferences("switch", MODE_PRIVATE);
                                int roadCnt = pref.getInt("roadCnt", 0);
                                // Same failure and quota gates as in the distance-mode branch,
                                // with the same counters and dialogs.
                                if (roaderrorcalculrasult > 6) {
                                    if (roaderrorcalculrasult++ == 7) {
                                        roadErrorLimit();
                                    }
                                    waitImageRL.setVisibility(View.GONE);
                                    LinResult.animate().translationY(0).setDuration(1000);
                                    distancButton.setVisibility(View.GONE);
                                    distancButtonAlt.setVisibility(View.GONE);
                                    driv.setVisibility(View.GONE);
                                    directLine.setVisible(true);
                                } else {

                                    if (roadCnt > 9) {
                                        if (roadCnt == 10) {
                                            roadLimit();
                                        }
                                        editor.putInt("roadCnt", roadCnt + 1);
                                        editor.commit();
                                        waitImageRL.setVisibility(View.GONE);
                                        LinResult.animate().translationY(0).setDuration(1000);
                                        distancButton.setVisibility(View.GONE);
                                        distancButtonAlt.setVisibility(View.GONE);
                                        driv.setVisibility(View.GONE);
                                        directLine.setVisible(true);
                                    } else {
                                        downloadTask.execute(url);
                                    }
                                }
                                Location loc1 = new Location("A");
                                loc1.setLatitude(start.latitude);
                                loc1.setLongitude(start.longitude);

                                Location loc2 = new Location("B");
                                loc2.setLatitude(end.latitude);
                                loc2.setLongitude(end.longitude);

                                distance2 = loc1.distanceTo(loc2);
                                distance2 = distance2 / 1000;
                                if(langage.equals("arabic")){
                                    masafa2="المسافة المباشرة: ";
                                }else if(langage.equals("french")){
                                    masafa2="Distance Directe: ";
                                }else if(langage.equals("english")){
                                    masafa2="Direct Distance: ";
                                }
                                distancButton2.setVisibility(View.VISIBLE);
                                if(langage.equals("arabic")){
                                    mstr=masafa2+"Km "+String.format(Locale.US,"%.2f", distance2);
                                    if(distance2<1){
                                        mstr=masafa2+"m "+String.format(Locale.US,"%.2f", loc1.distanceTo(loc2));
                                    }
                                }else{
                                    mstr=masafa2+String.format(Locale.US,"%.2f", distance2) + " Km";
                                    if(distance2<1){
                                        mstr=masafa2+String.format(Locale.US,"%.2f", loc1.distanceTo(loc2)) + " m";
                                    }
                                }
                                Spannable spannable3 = new SpannableString(mstr);
                                spannable3.setSpan(new ForegroundColorSpan(Color.GREEN), masafa2.length(), mstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                distancButton2.setText(spannable3, TextView.BufferType.SPANNABLE);
                                // GPS state is read again so the next press and ParserTask see the
                                // current provider setting.
                                enabled = mgr
                                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                            }
                            // The camera always fits origin and destination, whether or not a
                            // request went out.
                            latlngBounds = createLatLngBoundsObject(origin, dest);

                            map2.moveCamera(CameraUpdateFactory
                                    .newLatLngBounds(latlngBounds, width, height, 90));
                        }

                    }
                });
                // While pressed the button dims to 30 percent; returning false lets the click
                // listener still run.
                roadCalcul.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View vv, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                vv.setAlpha(0.3f);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                vv.setAlpha(1f);
                                break;
                        }
                        return false;
                    }
                });
                // Zooms to the destination marker at level 16, north up and flat. Any failure,
                // such as a null marker, is swallowed.
                locationSp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{mp.start();
                            Double latitude = destinationMarker.getPosition().latitude;
                            Double longitude = destinationMarker.getPosition().longitude;
                            LatLng latLng = new LatLng(latitude, longitude);
                            CameraPosition position = new CameraPosition.Builder().target(latLng).zoom(16).bearing(0).tilt(0).build();
                            map2.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                        }catch(Exception e){}
                        // The two buttons swap even if destinationMarker is null and the camera
                        // move was skipped.
                        locationSp.setVisibility(View.INVISIBLE);
                        location.setVisibility(View.VISIBLE);
                    }

                });
                locationSp.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View vv, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                vv.setAlpha(0.3f);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                vv.setAlpha(1f);
                                break;
                        }
                        return false;
                    }
                });

                // Returns the camera to the home view and shows a blue snackbar. The back-to-spot
                // button reappears when a route line is referenced.
                backLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mp.start();
                        ReturnCamera();
                        if(routeLine!=null){
                            locationSp.setVisibility(View.VISIBLE);
                        }


                        String ttl="";
                        if(langage.equals("arabic")){
                            ttl="الوضع الرئيسي";
                        }else if(langage.equals("french")){
                            ttl="Position initiale";
                        }else {
                            ttl="Initial position";
                        }
                        snackbar = Snackbar
                                .make(findViewById(R.id.root_view), ttl, Snackbar.LENGTH_SHORT);

                        View sView = snackbar.getView();
                        sView.setBackgroundColor(0xff2195f3);
                        TextView tv = (TextView)sView.findViewById(com.google.android.material.R.id.snackbar_text);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        tv.setTypeface(face);
                        tv.setTextColor(Color.WHITE);
                        tv.setTextSize(18);
                        snackbar.show();
                    }

                });
                backLocation.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View vv, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                vv.setAlpha(0.3f);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                vv.setAlpha(1f);
                                break;
                        }
                        return false;
                    }
                });

                // Zooms to level 18 on the current or cached position and shows its raw
                // coordinates in a snackbar.
                location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mp.start();
                        LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
                        boolean gpsEnabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        Location lastLocation = getLastBestLocation();
                        String mstr="";
                        if(langage.equals("arabic")){
                            mstr="في انتظار الاحداثيات";
                        }else if(langage.equals("english")){
                            mstr="Waiting for coordinates";
                        }else{
                            mstr="En attente de coordonnees";
                        }
                        // When a destination exists, this button swaps places with the
                        // back-to-spot button.
                        if(destinationMarker!=null) {
                            location.setVisibility(View.INVISIBLE);
                            locationSp.setVisibility(View.VISIBLE);
                        }

                        double lat,lon;
                        SharedPreferences myLocationPreferences =getSharedPreferences("my_location", Context.MODE_PRIVATE);
                        if (lastLocation != null) {
                            lat = lastLocation.getLatitude();
                            lon = lastLocation.getLongitude();
                        }else{
                            // The cached position is parsed back from its stored strings. With
                            // none cached, a waiting toast or the GPS dialog appears instead.
                            if(myLocationPreferences.contains("latitude")){
                                lat = Double.parseDouble(myLocationPreferences.getString("latitude", ""));
                                lon = Double.parseDouble(myLocationPreferences.getString("longitude", ""));
                            }else{
                                if(gpsEnabled){
                                    Toast.makeText(MapActivity.this,mstr,Toast.LENGTH_SHORT).show();
                                }else{
                                    gpsAlertMethod();
                                }
                                return;
                            }
                        }
                        LatLng latLng = new LatLng(lat, lon);

                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)
                                .zoom(18)
                                .bearing(0)
                                .tilt(0)
                                .build();
                        map2.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        Snackbar snackbar2 = Snackbar
                                .make(findViewById(R.id.root_view), lat+"  "+lon, Snackbar.LENGTH_SHORT);
                        snackbar2.show();
                        View sView = snackbar2.getView();
                        sView.setBackgroundColor(0xff2195f3);
                        TextView tv = (TextView)sView.findViewById(com.google.android.material.R.id.snackbar_text);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(17);
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        tv.setTypeface(face);
                        tv.setTextColor(Color.WHITE);

                    }
                });
                location.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View vv, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                vv.setAlpha(0.3f);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                vv.setAlpha(1f);
                                break;
                        }
                        return false;
                    }
                });
                // The position known at map-ready time is cached for later launches and for the
                // fallbacks in other handlers.
                if (locationObj != null) {
                    double lat = locationObj.getLatitude();
                    double lon = locationObj.getLongitude();
                    se.clear();
                    se.putString("latitude", String.valueOf(lat));
                    se.putString("longitude", String.valueOf(lon));
                    se.commit();
                }
                try {
                    // Moves the map's compass button above the zoom controls
                    View mapView = mapFragment.getView();
                    // The tags belong to the map's own child views. If any lookup returns null,
                    // the next cast or call throws and the catch keeps the default layout, which
                    // also skips the scale bar setup below.
                    View compassView = mapView.findViewWithTag("GoogleMapCompass");
                    View btnMyLoc = mapView.findViewWithTag("GoogleMapZoomInButton");
                    View container = (View)btnMyLoc.getParent();

                    // The compass is pinned to the right edge above the zoom controls' container.
                    // Its old top and left rules are set to 0 to remove them.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) compassView.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ABOVE, container.getId());
                    compassView.setLayoutParams(params);


                    // Two scale bars, one metric and one in miles. Both are updated with the zoom
                    // and centre latitude each time the camera stops, since the map scale depends
                    // on latitude.
                    final MapScaleView scaleView = (MapScaleView) findViewById(R.id.scaleView);
                    scaleView.metersOnly();
                    scaleView.setTextSize(28);
                    scaleView.setColor(Color.parseColor("#0000ff"));

                    final MapScaleView scaleView2 = (MapScaleView) findViewById(R.id.scaleView2);
                    scaleView2.milesOnly();
                    scaleView2.setTextSize(28);
                    scaleView2.setColor(Color.parseColor("#0000ff"));

                    map2.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            CameraPosition cameraPosition = map2.getCameraPosition();
                            scaleView.update(cameraPosition.zoom,cameraPosition.target.latitude);
                            scaleView2.update(cameraPosition.zoom,cameraPosition.target.latitude);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        Dif();
        tit =(TextView) findViewById(R.id.toolbar_title);
        if(tit!=null){
            tit.setTypeface(face4);
        }
        // The banner stays gone until an ad loads and hides again if loading fails.
        final AdView adView=(AdView)findViewById(R.id.banner2);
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

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        adsBannerl();
        try {
            // A missing accelerometer or magnetometer sets hasCompass to false and makes the
            // warning button blink. With both present the warning is hidden.
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            mPointer = (ImageView) findViewById(R.id.imageViewCompass);
            mPointer.setBackgroundResource(R.drawable.dir);
            // Fades from 0 to 1 over 500 ms after a 900 ms offset, reversing forever, which makes
            // the view blink.
            anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500); //You can manage the blinking time with this parameter
            anim.setStartOffset(900);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            warn=(ImageButton) findViewById(R.id.warning);
            animationFadeIn = AnimationUtils
                    .loadAnimation(MapActivity.this, R.anim.fade2);

            if ((mAccelerometer == null) || (mMagnetometer == null)) {
                hasCompass = false;

                warn.setVisibility(View.VISIBLE);
                warn.startAnimation(anim);
            } else {
                hasCompass = true;
                try {
                    warn.clearAnimation();
                } catch (Exception e) {
                }
                warn.setVisibility(View.GONE);
            }
            // The needle image is created in code and fills the compass panel; onSensorChanged
            // replaces its bitmap with a rotated copy on each reading.
            arrowView = new ImageView(getApplicationContext());
            arrowView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.targRL);
            arrowView.setVisibility(View.VISIBLE);
            relativeLayout.addView(arrowView);

            // Keeps the warning button above the needle view that was just added to the panel.
            warn.bringToFront();
            // Warning button: without a compass it shows the sensor alert. Without a position it
            // shows a waiting toast or the GPS dialog. With both it stops blinking and hides.
            warn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mstr="";
                     LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
                    enabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    locationObj = getLastBestLocation();
                    if (hasCompass == false) {
                        alert();
                    } else if (hasCompass == true && locationObj == null) {
                            if (enabled) {
                                if (langage.equals("arabic")) {
                                    mstr = "في انتظار الاحداثيات";
                                } else if (langage.equals("english")) {
                                    mstr = "Waiting for coordinates";
                                } else {
                                    mstr = "En attente de coordonnees";
                                }
                                Toast.makeText(getApplicationContext(), mstr, Toast.LENGTH_SHORT).show();
                            } else {
                               gpsAlertMethod();

                        }


                    } else if (hasCompass == true && locationObj!=null) {
                        try {
                            warn.clearAnimation();
                        } catch (Exception e) {
                        }
                        warn.setVisibility(View.GONE);
                    }
                    mp.start();
                }
            });


            // Opens the tracking info dialog; on touch the button dims from 0.5 to 0.1 alpha.
            inftrk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mp.start();
                    infoTracker();

                }
            });
            inftrk.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View vv, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            vv.setAlpha(0.1f);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            vv.setAlpha(0.5f);
                            break;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            Toast.makeText(MapActivity.this, "Er3", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Turns the dial to the device heading and the needle toward the compass target on each
     * accelerometer or magnetometer reading. Every failure is swallowed.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // The screen rotation is added as a quarter turn per step, in radians, so the heading
            // follows the display rather than the sensor axes.
            float adjustment = 0.0f;
            int rotation = getWindowManager().getDefaultDisplay()
                    .getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                    adjustment += Math.PI / 2;
                    break;
                case Surface.ROTATION_180:
                    adjustment += Math.PI;
                    break;
                case Surface.ROTATION_270:
                    adjustment += Math.PI * 3 / 2;
                    break;
            }
            try {
                // Keeps only the latest vector of each sensor; the rotation matrix needs both.
                if (event.sensor == mAccelerometer) {
                    System.arraycopy(event.values, 0, mLastAccelerometer, 0, event.values.length);
                    mLastAccelerometerSet = true;
                } else if (event.sensor == mMagnetometer) {
                    System.arraycopy(event.values, 0, mLastMagnetometer, 0, event.values.length);
                    mLastMagnetometerSet = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without either sensor the dial animates back to 0 and stays there.
            if ((mAccelerometer == null) || (mMagnetometer == null)) {
                RotateAnimation ra = new RotateAnimation(mCurrentDegree,
                        0,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f);

                // A 250 ms animation with fillAfter keeps the dial at its end angle until the next
                // reading.
                ra.setDuration(250);

                ra.setFillAfter(true);

                mPointer.startAnimation(ra);
                mCurrentDegree = 0;
            } else {

                if (mLastAccelerometerSet && mLastMagnetometerSet) {
                    SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
                    SensorManager.getOrientation(mR, mOrientation); // orientation contains: azimut, pitch and roll
                    // getOrientation gives the azimuth in radians, from -π to π. adjustment adds
                    // the screen rotation. The +360 and the int modulo then bring the result into
                    // 0..359. Example: -0.5 rad with no rotation is -28.6°, plus 360 is 331.4, and
                    // the int is 331. With ROTATION_270 the same reading becomes 241.35 + 360 =
                    // 601, and 601 % 360 = 241.
                    int azimut = (int) (Math.toDegrees(mOrientation[0] + adjustment) + 360) % 360;

                    RotateAnimation ra = new RotateAnimation(mCurrentDegree,
                            -azimut,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f);

                    ra.setDuration(250);

                    ra.setFillAfter(true);

                    mPointer.startAnimation(ra);
                    mCurrentDegree = -azimut;
                }
            }
            Location dest = new Location("");
            // The target comes from the compass tap. Before any compass tap these fields are null,
            // so unboxing throws and the outer catch ends the call after the dial has turned.
            double lat1 = latitude;
            double lng1 = longitude;
            dest.setLatitude(lat1);
            dest.setLongitude(lng1);
            myLocationPreferences = getSharedPreferences("my_location", Context.MODE_PRIVATE);
            // Without a fix the cached position stands in. With nothing cached, the needle is not
            // updated.
            if (locationObj == null) {
                if (myLocationPreferences.contains("latitude")) {
                    double lat = Double.parseDouble(myLocationPreferences.getString("latitude", ""));
                    double lon = Double.parseDouble(myLocationPreferences.getString("longitude", ""));
                    locationObj = new Location("");
                    locationObj.setLatitude(lat);
                    locationObj.setLongitude(lon);
                } else {
                    return;
                }


            }
            // bearingTo gives the true bearing from here to the target in degrees, and adding
            // mCurrentDegree (minus the azimuth) makes it relative to the phone. For example, a
            // target at bearing 90 with the phone facing 30 gives a needle angle of 60.
            float bearTo = locationObj.bearingTo(dest) + mCurrentDegree;
            rotateImageView(arrowView, R.drawable.needle, bearTo);
        }catch (Exception e){
        }

    }

    /**
     * Decodes the image again on every reading and sets a rotated copy. createBitmap sizes the
     * copy to hold the turned image, and the CENTER scale type shows it unscaled in the middle.
     * Failures leave the previous image.
     */
    private void rotateImageView(ImageView imageView, int id, float Angle) {
        try {
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), id);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int w = mBitmap.getWidth(), h = mBitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postRotate(Angle % 360, w, h);
            Bitmap mm = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);
            imageView.setImageDrawable(new BitmapDrawable(getResources(), mm));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }catch (Exception e){}
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a successful pick with data is handled. Any other result, including a cancelled
            // pick, shows the no-photo toast.
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK
                    && null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The DATA column gives the picked file's path, which is kept in
                // imgDecodableString.
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imgDecodableString = cursor.getString(columnIndex);
                cursor.close();
                addedTof = (ImageView) findViewById(R.id.addedPic);
                // The full bitmap goes into the preview and is written as spot.png in the external
                // cache, replacing any earlier pick. The quality value 100 has no effect on PNG
                // output.
                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                addedTof.setImageBitmap(bmp);
                File cache = getExternalCacheDir();
                if (cache != null) {
                    pic = new File(cache, "spot.png");
                    FileOutputStream out = new FileOutputStream(pic);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                }else{
                    // Without an external cache directory the image is only previewed and no file
                    // is written.
                    Toast toast = Toast.makeText( this,"وقع خطأ المرجو المراسلة بشأنه في حالة تكراره", Toast.LENGTH_LONG);
                    toast.show();
                }


            } else {
                String mstr="";
                if(langage.equals("arabic")){
                    mstr="لا صورة!";
                }else{
                    mstr="Zero photo!";
                }
                Toast.makeText(getApplicationContext(), mstr, Toast.LENGTH_SHORT)
                        .show();
            }

        } catch (Exception e) {
            // Any failure while reading or writing the image ends here with a single error toast.
            Toast.makeText(this, "تتعذر صياغة الملف" , Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Update prompt that back and outside touches cannot dismiss. The update button opens the
     * store page and then ends the whole process with System.exit(0). The other button just closes
     * the prompt.
     */
    public void Tahdit() {
        final Dialog updatFirst = new Dialog(this, R.style.myBackgroundStyle);
        updatFirst.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updatFirst.setContentView(R.layout.updateplease);
        updatFirst.setCancelable(false);
        updatFirst.setCanceledOnTouchOutside(false);
        TextView notice = (TextView) updatFirst.findViewById(R.id.textView);
        Button tah = (Button) updatFirst.findViewById(R.id.play);
        tah.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solletor.dev.DistanceCalculator")));
                System.exit(0);
            }
        });
        Button no = (Button) updatFirst.findViewById(R.id.notnow);
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updatFirst.dismiss();
            }
        });

        face =Typeface.createFromAsset(getAssets(), "fonts/Mada-Medium.ttf");
        notice.setTypeface(face);

        tah.setTypeface(face);
        no.setTypeface(face);
        notice.setTypeface(face);

        tah.setTypeface(face);
        no.setTypeface(face);
        updatFirst.show();
    }

    /**
     * Returns true when the date stored under "Str" cannot be parsed as yyyy-MM-dd (including the
     * empty default) or is more than five whole days old. For example, six days gives 6 and true,
     * and exactly five gives 5 and false. Parsed dates start at local midnight, so today's hours
     * count too.
     */
    public boolean Dif() {
        Boolean b =false;
        SharedPreferences   myLocationPreferences =getSharedPreferences("Str", Context.MODE_PRIVATE);
        String dt =myLocationPreferences.getString("Str", "");
        Date d = new Date();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar c1 = Calendar.getInstance();
        try
        {
            c1.setTime(sdf.parse(dt));
            b=false;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            b=true;
        }
        // After a parse failure c1 still holds the current time, but b already forces true before
        // the day count matters.
        long diff =  Calendar.getInstance().getTimeInMillis() - c1.getTimeInMillis();
        long NumberOfDays = TimeUnit.MILLISECONDS.toDays(diff);
        if (b){
            return true;
        }
        if (NumberOfDays > 5){
            return true;
        }
        return false;
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Called through the first getMapAsync in onCreate. canExit lets back presses leave the screen
     * only after the map has loaded.
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        canExit=true;
    }
    void showError(final String errormsg) {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }
    /**
     * Releases the click player, then stops the sensors and the network receiver. Any exception
     * from these calls is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
        try {
            mSensorManager.unregisterListener(this, mAccelerometer);
            mSensorManager.unregisterListener(this, mMagnetometer);
            unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Repeats the update check on every resume. When a compass target title is shown, it restarts
     * the sensors and the 15 s loop that onPause stopped.
     */
    @Override
    public void onResume() {
        String imageUrl = "http://www.apphost.example/peche/images/DistanceCalculator/" + version + ".png";
        new MyTask().execute(imageUrl);
        try {
            // A title longer than two characters means a compass target is active; back press
            // clears this text, so the loop is not revived after leaving compass view.
            if (spottl2.getText().length()>2) {
                mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);
                handlerT.postDelayed(new Runnable() {
                    public void run() {
                        distanceCalcul();
                        handlerT.postDelayed(this, delay);
                    }
                }, delay);
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map3) {
                    }});
            }
        }catch (Exception e){e.printStackTrace();}
        super.onResume();
    }

    /**
     * Stops every pending distance refresh and both sensors; onResume restarts them when a target
     * is shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        try{
            handlerT.removeCallbacksAndMessages(null);
            mSensorManager.unregisterListener(this, mAccelerometer);
            mSensorManager.unregisterListener(this, mMagnetometer);
        }
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    /**
     * Runs the night style (s9), distance mode (s10), compass mode (item3) and the map-type dialog
     * (s1).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // checkItem mirrors the current map type, so the dialog preselects the matching row.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map3) {
                checkItem=map3.getMapType()-1;
            }});
        // Home finishes the screen; the switch below then reaches its default branch, which hands
        // the item to the superclass.
        if (item.getItemId()==android.R.id.home) {

            this.finish();
        }
        switch (item.getItemId()) {
            // Night view keeps the normal map type with the dark JSON style. Choosing a row in the
            // map-type dialog later replaces it.
            case R.id.s9:
                mp.start();
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map3) {
                        nightM=true;
                        map3.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        map3.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                                MapActivity.this, R.raw.dark_style_json));
                    }});
                return true;
            case R.id.s10:
                // Entering distance mode removes every line and tap marker. It hides the panels at
                // once, with duration 0, and clears both point lists so the next tap becomes the
                // start point.
                try{
                    locationSp.setVisibility(View.INVISIBLE);
                    roadCalcul.setVisibility(View.GONE);
                    aboutSpt.setVisibility(View.GONE);
                    aboutSptKlik=false;
                    backLocation.setVisibility(View.VISIBLE);
                    location.setVisibility(View.VISIBLE);
                    if (directLine != null) {
                        directLine.remove();
                        directLine=null;
                    }
                    if (routeLine != null) {
                        routeLine.remove();
                        routeLine=null;
                    }
                    if (altRouteLine != null) {
                        altRouteLine.remove();
                        altRouteLine=null;
                    }
                    if (markr1 != null) {
                        markr1.remove();
                        markr1=null;
                    }
                    if (markr2 != null) {
                        markr2.remove();
                        markr2=null;
                    }
                    if (markr != null) {
                        markr.remove();
                        markr=null;
                    }
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap map3) {
                        }});
                    // The result panel is pushed to 8000 rather than 4000, further than the other
                    // panels.
                    LinResult.animate().translationY(8000).setDuration(0);
                    dtl.animate().translationY(4000).setDuration(0);
                    edtl.animate().translationY(4000).setDuration(0);
                    editSC.animate().translationY(4000).setDuration(0);
                    // Distance mode: the next two map taps are start and finish points
                    clikDistans=true;
                    clikCompass=false;
                    if(destinationMarker!=null){
                        destinationMarker.hideInfoWindow();
                    }

                    mp.start();
                    String mstr="";
                    int textSize;
                    if(langage.equals("arabic")){
                        mstr="إختر مكانين على الخريطة";
                        textSize=20;
                    }else if(langage.equals("french")){
                        mstr="Choisissez deux points sur la carte";
                        textSize=18;
                    }else {
                        mstr="Choose two locations on the map";
                        textSize=18;
                    }
                    snackbar = Snackbar
                            .make(findViewById(R.id.root_view), mstr, Snackbar.LENGTH_LONG);

                    View sView = snackbar.getView();
                    sView.setBackgroundColor(0xff2195f3);
                    TextView tv = (TextView)sView.findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tv.setTypeface(face);
                    tv.setTextColor(Color.WHITE);
                    tv.setTextSize(textSize);

                    snackbar.show();
                    // Forgetting the destination and compass target keeps back press and the road
                    // button from acting on the removed markers.
                    destinationMarker=null;
                    targetMarker=null;
                    markerPoints.clear();
                    markerPoints2.clear();
                }catch (Exception e){
                    Toast.makeText(MapActivity.this, "Er2", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.item3:
                // Compass mode: the next map tap places the target
                clikCompass=true;
                clikDistans=false;
                return true;
            case R.id.s1:
                mp.start();
                // Map-type dialog. Rows map to normal with the road style, satellite, terrain and
                // hybrid. Each choice makes the toolbar fully opaque.
                AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.ProgressStyledDialog);

                TextView titleTx=new TextView(MapActivity.this);
                titleTx.setPadding(10, 10, 10, 10);
                titleTx.setGravity(Gravity.CENTER);
                titleTx.setTextColor(Color.WHITE);
                titleTx.setTextSize(22);
                if(langage.equals("arabic")){
                    titleTx.setText("اختيار نوع الخريطة");
                    builder.setCustomTitle(titleTx);
                    final CharSequence[] items = {"خريطة طرقية", "خريطة واقعية", "خريطة التضاريس", "خريطة الاقمار الصناعية"};

                    // Picking a row applies the type inside a map callback and closes the dialog.
                    // item is final so the callback can read it.
                    builder.setSingleChoiceItems(items, checkItem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int item) {
                            mapFragment.getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap map3) {
                                    switch (item) {
                                        case 0:

                                            map3.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                            map3.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                                                    MapActivity.this, R.raw.road_style_json));
                                            toolbar.getBackground().setAlpha(255);

                                            break;
                                        case 1:
                                            map3.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                            toolbar.getBackground().setAlpha(255);

                                            break;
                                        case 2:
                                            map3.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                            toolbar.getBackground().setAlpha(255);
                                            break;
                                        case 3:
                                            map3.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                            toolbar.getBackground().setAlpha(255);
                                            break;
                                        default:
                                            map3.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                            map3.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                                                    MapActivity.this, R.raw.road_style_json));
                                            toolbar.getBackground().setAlpha(255);

                                    }
                                }});
                            dialog.dismiss();

                        }


                    });
                }else  if(langage.equals("french")){
                    titleTx.setText("Choisir type de carte");
                    builder.setCustomTitle(titleTx);
                    final CharSequence[] items = {"Carte routiere", "Carte reelle", "Carte reliefes", "Carte satellite"};
                    builder.setSingleChoiceItems(items, checkItem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int item) {
                            mapFragment.getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap map3) {
                                    switch (item) {
                                        case 0:

                                            map3.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                            map3.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                                                    MapActivity.this, R.raw.road_style_json));
                                            toolbar.getBackground().setAlpha(255);

                                            break;
                                        case 1:
                                            map3.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                            toolbar.getBackground().setAlpha(255);

                                            break;
                                        case 2:
                                            map3.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                            toolbar.getBackground().setAlpha(255);
                                            break;
                                        case 3:
                                            map3.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                            toolbar.getBackground().setAlpha(255);
                                            break;
                                        default:
                                            map3.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                            map3.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                                                    MapActivity.this, R.raw.road_style_json));
                                            toolbar.getBackground().setAlpha(255);

                                    }
                                }});

                            dialog.dismiss();

                        }


                    });
                }else  if(langage.equals("english")){
                    titleTx.setText("Choose the map type");
                    builder.setCustomTitle(titleTx);
                    final CharSequence[] items = {"Road map", "Real map", "Terrain map", "Satellite map"};
                    builder.setSingleChoiceItems(items, checkItem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int item) {
                            mapFragment.getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap map3) {
                                    switch (item) {
                                        case 0:

                                            map3.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                            map3.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                                                    MapActivity.this, R.raw.road_style_json));
                                            toolbar.getBackground().setAlpha(255);

                                            break;
                                        case 1:
                                            map3.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                            toolbar.getBackground().setAlpha(255);

                                            break;
                                        case 2:
                                            map3.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                            toolbar.getBackground().setAlpha(255);
                                            break;
                                        case 3:
                                            map3.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                            toolbar.getBackground().setAlpha(255);
                                            break;
                                        default:
                                            map3.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                            map3.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                                                    MapActivity.this, R.raw.road_style_json));
                                            toolbar.getBackground().setAlpha(255);

                                    }
                                }});
                            dialog.dismiss();

                        }


                    });
                }

                // A touch outside closes the dialog without changing the map type.
                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
                break;


            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Undoes one level per press. Without lines or routes it closes a detail panel, forgets the
     * destination, or arms and uses the two-press exit. With lines it closes detail panels one by
     * one, then hides the result panel, then clears the lines and markers.
     */
    @Override
    public void onBackPressed() {
        // The views are looked up again before use.
        waitImageRL.setVisibility(View.GONE);
        distancButton=(TextView) findViewById(R.id.distanceBT);
        distancButtonAlt=(TextView) findViewById(R.id.distanceBTAlt);
        nameDist=(TextView) findViewById(R.id.tvNameDist);
        location=(ImageButton) findViewById(R.id.locationButton);
        backLocation=(ImageButton) findViewById(R.id.btBackLoc);
        locationSp=(ImageButton) findViewById(R.id.locationSpot);
        roadCalcul=(ImageButton) findViewById(R.id.roadIB);
        aboutSpt=(ImageButton) findViewById(R.id.aboutSpot);
        driv.setVisibility(View.GONE);
        waitImageRL.setVisibility(View.GONE);
        if(langage.equals("arabic")){
            khoroj="اضغط مرة ثانية للخروج";
        }else if(langage.equals("french")){
            khoroj="Deux fois pour quitter";
        }else if(langage.equals("english")){
            khoroj="Second time to exit";
        }
        dtl = (ScrollView) findViewById(R.id.LN1);
        edtl = (ScrollView) findViewById(R.id.LN2);
        editSC = (ScrollView) findViewById(R.id.LN3);
        markerPoints.clear();
        // cancel(true) keeps a pending download from being drawn, since a cancelled AsyncTask
        // skips onPostExecute. A ParserTask that has already started is not affected.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        // Leaving compass view stops every distance refresh, slides the panel up and turns the
        // sensors off.
        try{    handlerT.removeCallbacksAndMessages(null);
            targR.animate().translationY(-8000).setDuration(2000);
            mSensorManager.unregisterListener(this, mAccelerometer);
            mSensorManager.unregisterListener(this, mMagnetometer);
        }catch (Exception e){e.printStackTrace();}
        // Clearing the title keeps onResume from restarting the compass loop.
        spottl2.setText("");
        targetMarker=null;
        // The tapped marker is removed only when no straight line is referenced.
        if(directLine ==null){
            if (markr != null) {

                markr.remove();
                markr=null;
            }
        }
        findViewById(R.id.progress1).setVisibility(View.GONE);
        if(directLine==null && routeLine==null){
            LinResult.animate().translationY(4000).setDuration(1500);
            // Any open detail panel closes, and all three flags clear together in one press.
            if(aboutSptKlik||aboutSptKlik2||aboutSptKlik3 ){
                dtl.animate().translationY(4000).setDuration(1000);
                aboutSptKlik=false;

                edtl.animate().translationY(4000).setDuration(1000);
                aboutSptKlik2=false;

                editSC.animate().translationY(4000).setDuration(1000);
                aboutSptKlik3=false;
            }else{


                backLocation.setVisibility(View.VISIBLE);
                location.setVisibility(View.VISIBLE);
                locationSp.setVisibility(View.INVISIBLE);
                roadCalcul.setVisibility(View.GONE);
                aboutSpt.setVisibility(View.GONE);
                aboutSptKlik=false;
                hdb.setVisibility(View.GONE);


                if (destinationMarker == null) {
                    // backPressCnt counts presses without a destination. The toast posted 800 ms
                    // later appears only while it is below 2, so a quick second press suppresses
                    // it.
                    backPressCnt = backPressCnt + 1;
                }
                // Second press within two seconds exits, showing the interstitial if loaded
                if (doubleBackToExitPressedOnce&&canExit) {
                    if (interstitialAd != null) {
                        exitAfterAds=true;
                        interstitialAd.show(this);
                    }
                    super.onBackPressed();
                    return;
                }

                if (destinationMarker == null && exitAfterAds==false) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (backPressCnt < 2) {
                                Toast.makeText(getApplicationContext(), khoroj, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 800);
                }

                // exitAfterAds stays true after an ad was shown, so any later back press on the
                // bare map finishes at once.
                if (exitAfterAds){
                    super.onBackPressed();
                    return;
                }
                // With a destination, the press only hides its info window and forgets it; no exit
                // is armed.
                if (destinationMarker != null) {
                    destinationMarker.hideInfoWindow();
                    destinationMarker=null;
                    return;
                }

                // First press on the bare map: arm the exit flag and give a 50 ms vibration as
                // feedback.
                doubleBackToExitPressedOnce = true;
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(50, 10));
                } else {
                    v.vibrate(50);
                }
                // Both the exit flag and the press count reset 2 s after the first press.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                        backPressCnt = 0;
                    }
                }, 2000);
            }

        }else if(aboutSptKlik){
            dtl.animate().translationY(4000).setDuration(1000);
            aboutSptKlik=false;
        }else if(aboutSptKlik2){
            edtl.animate().translationY(4000).setDuration(1000);
            aboutSptKlik2=false;
        }else if(aboutSptKlik3){
            editSC.animate().translationY(4000).setDuration(1000);
            aboutSptKlik3=false;
        }else{

            // The first press with lines only hides the result panel, so the route stays visible
            // for one more press.
            if (pressCount==0){
                LinResult.animate().translationY(4000).setDuration(1500);
                pressCount++;
                return;
            }
            // The second press removes the straight line together with the destination and
            // distance markers. The route lines are removed whether or not a straight line exists.
            if (directLine != null) {
                if (destinationMarker != null) {
                    destinationMarker.hideInfoWindow();
                    destinationMarker=null;
                }
                directLine.remove();
                directLine=null;
                if(markr1!=null){
                    markr1.remove();
                    markr1=null;
                }
                if(markr2!=null){
                    markr2.remove();
                    markr2=null;
                }
                if(markr!=null){
                    markr.remove();
                    markr=null;
                }
            }
            if (routeLine != null) {
                routeLine.remove();
                routeLine=null;
            }
            if (altRouteLine != null) {
                altRouteLine.remove();
                altRouteLine=null;
            }
            locationSp.setVisibility(View.INVISIBLE);
            location.setVisibility(View.VISIBLE);
            backLocation.setVisibility(View.VISIBLE);
            roadCalcul.setVisibility(View.GONE);
            aboutSpt.setVisibility(View.GONE);
            aboutSptKlik=false;
            hdb.setVisibility(View.GONE);
            driv.setVisibility(View.GONE);
            LnDrive.setVisibility(View.GONE);
            LnDrive2.setVisibility(View.GONE);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map3) {
                }});
            pressCount=0;
            LinResult.animate().translationY(4000).setDuration(1500);
        }

    }




    /**
     * Shows the loaded interstitial, if any. Its callback nulls it once shown, so later calls do
     * nothing.
     */
    public void displayInterstitial()
    {
        if (interstitialAd != null)
        {
            interstitialAd.show(this);
        }
    }
    /**
     * Animates to the current fix, or else the cached position, at zoom 4.9. With neither, a fixed
     * point at zoom 1 shows most of the world.
     */
    public void ReturnCamera(){
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map3) {
                SharedPreferences myLocationPreferences = getSharedPreferences("my_location", Context.MODE_PRIVATE);
                if (locationObj != null) {
                    double lat = locationObj.getLatitude();
                    double lon = locationObj.getLongitude();
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(lat, lon))
                            .zoom(4.9f)
                            .bearing(0)
                            .tilt(0)
                            .build();
                    map3.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }else{
                    if (myLocationPreferences.contains("latitude")) {
                        double lat = Double.parseDouble(myLocationPreferences.getString("latitude", ""));
                        double lon = Double.parseDouble(myLocationPreferences.getString("longitude", ""));
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(lat, lon))
                                .zoom(4.9f)
                                .bearing(0)
                                .tilt(0)
                                .build();
                        map3.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } else {
                        // No known location: show the whole world
                        double lat = 35.798305;
                        double lon = 16.7740567;
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(lat, lon))
                                .zoom(1)
                                .bearing(0)
                                .tilt(0)
                                .build();
                        map3.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            }});
    }
    /**
     * Dialog from dialog_main3, opened by the road button when no position is known and GPS is
     * off. Its button vibrates for 50 ms and opens location settings.
     */
    public void alertClickInfoWindow3() {
        final Dialog alertadd = new Dialog(MapActivity.this);
        alertadd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertadd.setContentView(R.layout.dialog_main3);
        alertadd.setCancelable(true);
        alertadd.setCanceledOnTouchOutside(true);
        TextView titleTx = (TextView) alertadd.findViewById(R.id.textView);
        Button ok = (Button) alertadd.findViewById(R.id.okk);
        titleTx.setTypeface(face);
        ok.setTypeface(face);
        alertadd.setCancelable(true);

        alertadd.show();
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(50, 10));
                } else {
                    v.vibrate(50);
                }
                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

                alertadd.dismiss();
            }
        });
    }

    /**
     * Same flow as the other GPS dialogs with the gpscurrentloc layout. An outside touch does not
     * close it, but the back key does.
     */
    public void gpsAlertMethod() {
        final Dialog alertadd = new Dialog(MapActivity.this);
        alertadd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertadd.setContentView(R.layout.gpscurrentloc);
        alertadd.setCancelable(true);
        alertadd.setCanceledOnTouchOutside(false);
        TextView titleTx = (TextView) alertadd.findViewById(R.id.textView);
        Button ok = (Button) alertadd.findViewById(R.id.okk);
        titleTx.setTypeface(face);
        ok.setTypeface(face);
        alertadd.setCancelable(true);

        alertadd.show();
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(50, 10));
                } else {
                    v.vibrate(50);
                }
                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

                alertadd.dismiss();
            }
        });
    }
    /**
     * Snackbar asking the user to pick a destination, centred white text on the app blue; it is
     * posted 4 s after the map loads.
     */
    public  void  plsCreatMarker(){
        String mstr="";
        if(langage.equals("arabic")){
            mstr="المرجو إختيار وجهتك على الخريطة";
        }else if(langage.equals("french")){
            mstr="Choisir une destination sur la carte";
        }else {
            mstr="Please choose a destination on the map";
        }
        snackbar = Snackbar
                .make(findViewById(R.id.root_view), mstr, Snackbar.LENGTH_SHORT);

        View sView = snackbar.getView();
        sView.setBackgroundColor(0xff2195f3);
        TextView tv = (TextView)sView.findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv.setTypeface(face);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        snackbar.show();
    }
    /**
     * GPS dialog from the clicktrace_matjar layout, opened by the drive button. Its button
     * vibrates and opens location settings.
     */
    public void enableGps() {


        final Dialog alertadd = new Dialog(MapActivity.this);
        alertadd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertadd.setContentView(R.layout.clicktrace_matjar);
        alertadd.setCancelable(true);
        alertadd.setCanceledOnTouchOutside(true);
        TextView titleTx = (TextView) alertadd.findViewById(R.id.textView);
        Button ok = (Button) alertadd.findViewById(R.id.okk);
        titleTx.setTypeface(face);
        ok.setTypeface(face);


        alertadd.show();
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(50, 10));
                } else {
                    v.vibrate(50);
                }
                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

                alertadd.dismiss();
            }
        });
    }
    /**
     * Quota dialog opened by the second drive button. All three language branches build the same
     * dialog from the roadquota layout, so the text shown comes from that layout.
     */
    public void roadQuota() {

        if(langage.equals("arabic")){
            final Dialog alertadd2 = new Dialog(MapActivity.this);
            alertadd2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertadd2.setContentView(R.layout.roadquota);
            alertadd2.setCancelable(true);
            alertadd2.setCanceledOnTouchOutside(true);
            TextView titleTx2 = (TextView) alertadd2.findViewById(R.id.textView);
            titleTx2.setTypeface(face);
            alertadd2.show();
        }else if(langage.equals("french")){
        final Dialog alertadd2 = new Dialog(MapActivity.this);
        alertadd2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertadd2.setContentView(R.layout.roadquota);
        alertadd2.setCancelable(true);
        alertadd2.setCanceledOnTouchOutside(true);
        TextView titleTx2 = (TextView) alertadd2.findViewById(R.id.textView);
        titleTx2.setTypeface(face);
        alertadd2.show();
    }else{
        final Dialog alertadd2 = new Dialog(MapActivity.this);
        alertadd2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertadd2.setContentView(R.layout.roadquota);
        alertadd2.setCancelable(true);
        alertadd2.setCanceledOnTouchOutside(true);
        TextView titleTx2 = (TextView) alertadd2.findViewById(R.id.textView);
        titleTx2.setTypeface(face);
        alertadd2.show();
    }
    }
    /**
     * Opened when the route counter reaches exactly 10. Every language branch inflates the same
     * roadlimit layout.
     */
    public void roadLimit() {

if(langage.equals("arabic")){
    final Dialog alertadd2 = new Dialog(MapActivity.this);
    alertadd2.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alertadd2.setContentView(R.layout.roadlimit);
    alertadd2.setCancelable(true);
    alertadd2.setCanceledOnTouchOutside(true);
    TextView titleTx2 = (TextView) alertadd2.findViewById(R.id.textView);
    titleTx2.setTypeface(face);
    alertadd2.show();
}else  if(langage.equals("french")){
    final Dialog alertadd2 = new Dialog(MapActivity.this);
    alertadd2.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alertadd2.setContentView(R.layout.roadlimit);
    alertadd2.setCancelable(true);
    alertadd2.setCanceledOnTouchOutside(true);
    TextView titleTx2 = (TextView) alertadd2.findViewById(R.id.textView);
    titleTx2.setTypeface(face);
    alertadd2.show();
}else{
    final Dialog alertadd2 = new Dialog(MapActivity.this);
    alertadd2.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alertadd2.setContentView(R.layout.roadlimit);
    alertadd2.setCancelable(true);
    alertadd2.setCanceledOnTouchOutside(true);
    TextView titleTx2 = (TextView) alertadd2.findViewById(R.id.textView);
    titleTx2.setTypeface(face);
    alertadd2.show();
}
    }
    /**
     * Opened at the first request skipped because of seven or more consecutive failed results.
     * Every branch uses the roaderrorlimit layout.
     */
    public void roadErrorLimit() {

        if(langage.equals("arabic")){
            final Dialog alertadd2 = new Dialog(MapActivity.this);
            alertadd2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertadd2.setContentView(R.layout.roaderrorlimit);
            alertadd2.setCancelable(true);
            alertadd2.setCanceledOnTouchOutside(true);
            TextView titleTx2 = (TextView) alertadd2.findViewById(R.id.textView);
            titleTx2.setTypeface(face);
            alertadd2.show();
        }else  if(langage.equals("french")){
            final Dialog alertadd2 = new Dialog(MapActivity.this);
            alertadd2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertadd2.setContentView(R.layout.roaderrorlimit);
            alertadd2.setCancelable(true);
            alertadd2.setCanceledOnTouchOutside(true);
            TextView titleTx2 = (TextView) alertadd2.findViewById(R.id.textView);
            titleTx2.setTypeface(face);
            alertadd2.show();
        }else{
            final Dialog alertadd2 = new Dialog(MapActivity.this);
            alertadd2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertadd2.setContentView(R.layout.roaderrorlimit);
            alertadd2.setCancelable(true);
            alertadd2.setCanceledOnTouchOutside(true);
            TextView titleTx2 = (TextView) alertadd2.findViewById(R.id.textView);
            titleTx2.setTypeface(face);
            alertadd2.show();
        }
    }
    /**
     * Holds marker settings and builds MarkerOptions anchored at the icon's centre instead of its
     * bottom middle.
     */
    public class MyMarker {

        private LatLng position;
        private BitmapDescriptor icon;
        private String title;
        public String getTitle() {
            return title;
        }
        public String getSnippet() {
            return snippet;
        }
        private String snippet;
        private Float zIndex;

        public MyMarker(LatLng position,
                        BitmapDescriptor icon,
                        String title,
                        String snippet,
                        Float zIndex) {
            this.position = position;
            this.icon = icon;
            this.title = title;
            this.snippet = snippet;
            this.zIndex = zIndex;
        }

        public BitmapDescriptor getIcon() {
            return icon;
        }

        /**
         * zIndex is unboxed here, so it must not be null when this is called.
         */
        public MarkerOptions buildGoogleMarker() {
            return new MarkerOptions().
                    position(position).
                    icon(icon).
                    title(title).
                    snippet(snippet).
                    anchor(0.5f, 0.5f).
                    zIndex(zIndex);
        }
    }
    /**
     * Replaces the map's info window listener. A tap shows the back-to-spot button and hides the
     * drive rows, or restores the distance-mode buttons when two points exist. Unlike the listener
     * set at map ready, it leaves lines and panels in place.
     */
    public void onConnectionLost() {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                // The buttons are looked up again so the new listener works on the current views.
                roadCalcul=(ImageButton) findViewById(R.id.roadIB);
                aboutSpt=(ImageButton) findViewById(R.id.aboutSpot);
                locationSp=(ImageButton) findViewById(R.id.locationSpot);
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        locationSp.setVisibility(View.VISIBLE);
                        LnDrive.setVisibility(View.GONE);
                        LnDrive2.setVisibility(View.GONE);
                        if(markerPoints2.size()==2  ){
                            roadCalcul.setVisibility(View.INVISIBLE);
                            aboutSpt.setVisibility(View.GONE);
                            aboutSptKlik=false;
                            locationSp.setVisibility(View.INVISIBLE);
                            backLocation.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }});
    }
    /**
     * Same as onConnectionLost, except that a tap also shows the road button and hides
     * back-location, unless two distance points exist.
     */
    public void onConnectionFound() {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                roadCalcul=(ImageButton) findViewById(R.id.roadIB);
                aboutSpt=(ImageButton) findViewById(R.id.aboutSpot);
                backLocation=(ImageButton) findViewById(R.id.btBackLoc);
                locationSp=(ImageButton) findViewById(R.id.locationSpot);
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        roadCalcul.setVisibility(View.VISIBLE);
                        backLocation.setVisibility(View.INVISIBLE);
                        locationSp.setVisibility(View.VISIBLE);
                        LnDrive.setVisibility(View.GONE);
                        LnDrive2.setVisibility(View.GONE);
                        if(markerPoints2.size()==2  ){
                            roadCalcul.setVisibility(View.INVISIBLE);
                            aboutSpt.setVisibility(View.GONE);
                            aboutSptKlik=false;
                            locationSp.setVisibility(View.INVISIBLE);
                            backLocation.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }});
    }
    /**
     * Returns Settings.Secure.ANDROID_ID for this device and user.
     */
    public String getID() {
        TelephonyManager telephonyManager;

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        String androidID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        return androidID;
    }

    /**
     * Sets "check" to true in "MyPref" when android_id is in words2, when either list holds
     * "spotic", or when the fixed imei text is in words. It returns the stored value, so once true
     * it stays true on later calls with any lists.
     */
    public boolean CheckImei() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();
        check=false;
        imei="waloo";
        android_id=getID();
        // Null lists become arrays holding one empty string, so the contains calls below cannot
        // meet a null list.
        if (words == null) {
            words = new String[]{""};
        }
        if (words2 == null) {
            words2 = new String[]{""};
        }

        if (Arrays.asList(words2).contains(android_id)) {
            editor.putBoolean("check", true);
            editor.commit();

        } else if (Arrays.asList(words2).contains("spotic")) {
            editor.putBoolean("check", true);
            editor.commit();
        }else if (Arrays.asList(words).contains(imei)) {
            editor.putBoolean("check", true);
            editor.commit();

        } else if (Arrays.asList(words).contains("spotic")) {
            editor.putBoolean("check", true);
            editor.commit();
        } else{
            check=false;}
        return check=pref.getBoolean("check", check);
    }

    /**
     * Shows the tracking help layout; touching outside or pressing back closes it.
     */
    public void infoTracker() {
        final Dialog alertadd = new Dialog(MapActivity.this);
        alertadd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertadd.setContentView(R.layout.infotrack);
        alertadd.setCancelable(true);
        alertadd.setCanceledOnTouchOutside(true);
        alertadd.show();
        TextView message = (TextView) alertadd.findViewById(R.id.akltx);
        message.setTypeface(face);
    }

    /**
     * Collects the message text, stores it in body and hands it to contactUs, then closes the
     * dialog.
     */
    public void mailDialog() {
        final AlertDialog alertadd = new AlertDialog.Builder(this).create();
        alertadd.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.mail, null);
        alertadd.setCancelable(true);
        alertadd.setView(view);
        final EditText mailText = (EditText) view.findViewById(R.id.editTextSpt1);
        Button send = (Button) view.findViewById(R.id.SndSptBtn);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {
                body = mailText.getText().toString();
                contactUs();
                alertadd.dismiss();
            }
        });
        alertadd.show();
    }

    /**
     * ACTION_SENDTO with a bare mailto target matches mail apps. The recipient, subject and body
     * travel as extras, and the chooser shows chooserTitle.
     */
    public void contactUs() {
        subject = "Distance Calculator";
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@apphost.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, adress, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the Directions JSON off the UI thread. Any failure returns an empty string, which
     * ParserTask then turns into a null route list.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            String data = "";
            try {

                data = downloadUrl(url[0]);

            } catch (Exception e) {
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Parsing runs in a second background task that starts only after the download has
            // finished.
            ParserTask parserTask = new ParserTask();


            parserTask.execute(result);


        }
    }
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                // DirectionsJSONParser turns the JSON into one list per route. A parse error
                // leaves routes null, which onPostExecute treats as a failure.
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });

            }

            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // Makes the result panel visible and re-reads GPS state before deciding whether the
            // drive hints appear.
            LinResult.setVisibility(View.VISIBLE);
            LocationManager mgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            enabled = mgr
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            ArrayList<LatLng> points;
            lineOptions = null;
            lineOptions2 = null;

            MarkerOptions markerOptions = new MarkerOptions();
            if(langage.equals("arabic")){
                mojawir="لحساب المسافة الطرقية إختر مصيد آخر مجاور";
                masafa="المسافة الطرقية: ";
                nonet="يتعدر الاتصال";
                masafa2=" يتعذر الحساب!";
            }else if(langage.equals("french")){
                mojawir="Choisissez un autre spot avoisinant";
                masafa="Distance Routiere: ";
                nonet="Pas d'internet";
                masafa2="indisponible";
            }else if(langage.equals("english")){
                mojawir="Choose a nearby spot to calculate the road distance";
                masafa="Road Distance: ";
                nonet="No internet";
                masafa2="unavailable";
            }
            // When offline, the failure text becomes the no-internet message.
            if(!isOnline()){
                masafa2=nonet;
            }
            findViewById(R.id.progress1).setVisibility(View.GONE);
            try {
                // The straight line becomes visible whatever the outcome; the catch covers a null
                // directLine.
                directLine.setVisible(true);
            }catch (Exception e){}

            // A short result is a status entry (or null) instead of real routes
            String rsString = String.valueOf(result);
            // For example, a null result prints as "null" (4 characters) and a status list such as
            // [[{statusR=ZERO_RESULTS}]] prints as 26, both under 50.
            if(rsString.length()<50){
                // A failed result counts toward the error limit.
                roaderrorcalculrasult++;
                // An over-quota status makes the second drive button blink; tapping it opens the
                // quota dialog.
                if(rsString.equals("[[{statusR=OVER_QUERY_LIMIT}]]")){

                    driv2.startAnimation(anim);
                    driv2.setVisibility(View.VISIBLE);
                }else{
                    driv2.setVisibility(View.INVISIBLE);
                }
                if(rsString.equals("[[{statusR=NOT_FOUND}]]")||rsString.equals("[[{statusR=ZERO_RESULTS}]]")){
                    if(clickRoadCalc){
                        Toast.makeText(getApplicationContext(), mojawir, Toast.LENGTH_SHORT).show();}

                }
                // The failure still fills the result panel, with the road label followed by the
                // failure or no-internet text, and vibrates for 50 ms.
                waitImageRL.setVisibility(View.GONE);
                distancButton.setVisibility(View.VISIBLE);
                distancButtonAlt.setVisibility(View.GONE);
                distancButton2.setVisibility(View.VISIBLE);
                String mstr=masafa+masafa2;
                Spannable spannable = new SpannableString(mstr);

                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#02d5ff")), masafa.length(), mstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                distancButton.setText(spannable, TextView.BufferType.SPANNABLE);
                LinResult.animate().translationY(0).setDuration(1000);
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(50, 10));
                } else {
                    v.vibrate(50);
                }
                return;}
            // Any route list resets the failure count, so the error limit counts consecutive
            // failures only.
            roaderrorcalculrasult=0;

            String distance = "";
            String duration = "";
            String distance2 = "";
            String duration2 = "";
            // cc rises once per point entry, and only while routNumber is 1. After the first route
            // it is 1 plus that route's point count, and the second block starts reading there.
            int cc=1;


            // lineOptions and lineOptions2 are created anew for each route, so after the loop they
            // hold what the last route produced.
            for (int i = 0; i < result.size(); i++) {

                points = new ArrayList<LatLng>();
                ArrayList<LatLng> points2 = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();
                lineOptions2 = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                // This block runs for routNumber 1, 2 and 3, so distance, duration and points end
                // up taken from the last route it reads.
                if(routNumber==1 ||routNumber==2 || routNumber==3){
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // In each path, entry 0 carries the distance text, entry 1 the duration
                        // and later entries the points.
                        if (j == 0) {    // Get distance from the list
                            distance = point.get("distance");
                            continue;
                        } else if (j == 1) { // Get duration from the list
                            duration = point.get("duration");
                            continue;
                        }
                        if(routNumber==1){
                            cc++;
                        }

                        double lat=0;
                        double lng=0;
                        // A point without a parsable lat or lng ends that route's point list
                        // early.
                        try{lat = Double.parseDouble(point.get("lat"));
                            lng = Double.parseDouble(point.get("lng"));}catch (Exception e){break;}
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }
                    // A single route hides the alternative label and sets routNumber to 0, which
                    // the increment below turns back to 1.
                    if(result.size()==1){
                        routNumber=0;

                        distancButtonAlt.setVisibility(View.GONE);
                    }else{
                        distancButtonAlt.setVisibility(View.VISIBLE);
                    }
                }
                if(routNumber==2 ||routNumber==3) {
                    // The second block reads the current route's path from index cc: entry cc is
                    // read as distance2, entry cc+1 as duration2 and later entries as points2.
                    for (int j = cc; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        if (j == cc) {    // Get distance from the list
                            distance2 = point.get("distance");
                            continue;
                        } else if (j == cc + 1) { // Get duration from the list
                            duration2 = point.get("duration");
                            continue;
                        }
                        double lat=0;
                        double lng=0;
                        try{lat = Double.parseDouble(point.get("lat"));
                            lng = Double.parseDouble(point.get("lng"));}catch (Exception e){break;}
                        LatLng position = new LatLng(lat, lng);

                        points2.add(position);

                    }
                    // With fewer than three routes the cycle ends here. With three or more it ends
                    // when routNumber reaches 3.
                    if(result.size()<3){
                        routNumber=0;
                    }else if(result.size()>=3 ){
                        if(routNumber==3){
                            routNumber=0;
                        }
                    }
                }
                // For a result with one to three routes, routNumber is back at 1 after the loop.
                routNumber++;
                lineOptions.addAll(points);
                lineOptions.width(10);
                // The main route is cyan and the alternative darker blue, matching the colours of
                // the two distance labels.
                lineOptions.color(Color.parseColor("#02d5ff"));
                lineOptions2.addAll(points2);
                lineOptions2.width(10);
                lineOptions2.color(Color.parseColor("#507cbe"));
            }
            distancButton=(TextView) findViewById(R.id.distanceBT);
            distancButtonAlt=(TextView) findViewById(R.id.distanceBTAlt);
            nameDist=(TextView) findViewById(R.id.tvNameDist);
            location=(ImageButton) findViewById(R.id.locationButton);
            locationSp=(ImageButton) findViewById(R.id.locationSpot);
            roadCalcul=(ImageButton) findViewById(R.id.roadIB);
            aboutSpt=(ImageButton) findViewById(R.id.aboutSpot);
            backLocation=(ImageButton) findViewById(R.id.btBackLoc);
            distancButton.setVisibility(View.VISIBLE);
            try {
                // Commas are removed, so a text like "1,234 km" becomes "1234 km".
                distance = distance.replace(",", "");

                String mstr=masafa+distance;

                Spannable spannable = new SpannableString(mstr);

                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#02d5ff")), masafa.length(), mstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                distancButton.setText(spannable, TextView.BufferType.SPANNABLE);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                distance2 = distance2.replace(",", "");
                // For Arabic the km unit is stripped and put in front of the number; other
                // languages keep the text after a space.
                if(langage.equals("arabic")){
                    distance2 = distance2.replace("km", "");
                    distancButtonAlt.setText("km "+distance2);
                }else{
                    distancButtonAlt.setText(" "+distance2);}

                distancButtonAlt.setTextColor(Color.parseColor("#507cbe"));
            }catch (Exception e){
                distancButtonAlt.setVisibility(View.GONE);
                e.printStackTrace();
            }
            // For languages other than Arabic, the distance row is rebuilt with only the main and
            // alternative labels, in that order.
            if(!langage.equals("arabic")) {
                LinearLayout reDistance = (LinearLayout) findViewById(R.id.distanceLN);

                int lengContainer21 = reDistance.getChildCount();

                View[] containerModArray21 = new View[lengContainer21];

                for (int k = 0; k < lengContainer21; k++) {
                    containerModArray21[k] = reDistance.getChildAt(k);
                }
                reDistance.removeAllViews();

                reDistance.addView(distancButton);
                reDistance.addView(distancButtonAlt);
            }
            // Both branches show the result panel the same way. Only the first removes the
            // previous route lines, which stay referenced until the callback below replaces them.
            if (routeLine != null) {
                routeLine.remove();

                if(altRouteLine!=null) {
                    altRouteLine.remove();
                }
                waitImageRL.setVisibility(View.GONE);
                if(targetMarker !=null){
                    locationSp.setVisibility(View.VISIBLE);}
                location.setVisibility(View.VISIBLE);
                // With GPS off, the drive hint rows appear under the result.
                if (enabled == false) {
                    LnDrive.setVisibility(View.VISIBLE);
                    LnDrive2.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.progress1).setVisibility(View.GONE);
                LinResult.animate().translationY(0).setDuration(1000);
            }else{

                waitImageRL.setVisibility(View.GONE);
                if(targetMarker !=null){
                    locationSp.setVisibility(View.VISIBLE);}
                location.setVisibility(View.VISIBLE);
                if (enabled == false) {
                    LnDrive.setVisibility(View.VISIBLE);
                    LnDrive2.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.progress1).setVisibility(View.GONE);
                LinResult.animate().translationY(0).setDuration(1000);
            }
            // The new polylines are added from the map callback. routeLine and altRouteLine are
            // reassigned there, and the null checks in the map tap, road button and back press
            // rely on those fields.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map3) {
                    altRouteLine = map3.addPolyline(lineOptions2);
                    routeLine = map3.addPolyline(lineOptions);
                }});

            // Each drawn result adds 1 to the persistent route counter that the tap handlers check
            // against the limit.
            pref = getSharedPreferences("switch", MODE_PRIVATE);
            editor = pref.edit();
            int roadCnt = pref.getInt("roadCnt", 0);

            editor.putInt("roadCnt", roadCnt + 1);
            editor.commit();
            // The road button accepts a new press only 5 s after a route is drawn.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclickRoadCalc=true;
                }
            }, 5000);

            waitImageRL.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(50, 10));
            } else {
                v.vibrate(50);
            }

        }
    }
    /**
     * Builds a JSON Directions request from origin, destination, a sensor flag, a key parameter
     * and alternatives=true, which asks for alternative routes. Coordinates use Double's own
     * string form, so no locale formatting applies.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        String sensor = "sensor=false";

        String parameters = str_origin + "&" + str_dest + "&" + sensor+"&"+"key=YOUR_API_KEY";

        String output = "json";


        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters+"&"+"alternatives=true";
        return url;
    }
    /**
     * Reads the whole response into one string, joining lines without separators, which JSON
     * parsing tolerates. Errors inside the try are logged and yield an empty string.
     */
    private String downloadUrl(String strUrl) throws IOException {

        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();
            br.close();

        } catch (Exception e) {
            Log.d("Background Task2", e.toString());
        } finally {
            // If the connection fails before iStream is assigned, there is no stream to close, and
            // the connection is still released.
            if (iStream != null) {
                iStream.close();
            }
            urlConnection.disconnect();
        }
        return data;
    }
    /**
     * Computes the straight distance from the current position to the compass target and shows it
     * in the compass panel. It also wires the save and delete target buttons. A failure shows the
     * Er8 toast.
     */
    public void distanceCalcul(){

        try{
            getLastBestLocation();
            Double lat,lon;
            locationObj = getLastBestLocation();
            if (locationObj != null) {
                lat = locationObj.getLatitude();
                lon = locationObj.getLongitude();
                // A fresh fix is cached, and with a compass present the warning button stops
                // blinking.
                se.clear();
                se.putString("latitude", String.valueOf(lat));
                se.putString("longitude", String.valueOf(lon));
                se.commit();
                if(hasCompass==true){
                    try {
                        warn.clearAnimation();
                    } catch (Exception e) {
                    }
                    warn.setVisibility(View.GONE);
                }
            }else{
                // Without a fix, the warning blinks and the origin becomes 0,0; the shown value is
                // replaced by 0 Km further down.
                warn.setVisibility(View.VISIBLE);
                warn.startAnimation(anim);
                lat=0.0;
                lon=0.0;
            }
            // A saved target takes precedence over the marker placed on the map
            if(savedLocationPreferences.contains("latitude")){
                dlat = Double.parseDouble(savedLocationPreferences.getString("latitude", ""));
                dlon = Double.parseDouble(savedLocationPreferences.getString("longitude", ""));
                clikCompass=false;
            }else{
                // With no saved target this needs the compass marker. If targetMarker is null the
                // call throws and ends with the Er8 toast.
                dlat = targetMarker.getPosition().latitude;
                dlon = targetMarker.getPosition().longitude;
            }

            LatLng origin = new LatLng(lat, lon);
            LatLng dest = new LatLng(dlat, dlon);
            getScreenDimensions();
            // The save and delete buttons live in the compass panel layout.
            Button play = (Button) findViewById(R.id.play);
            Button no = (Button) findViewById(R.id.no);
            play.setTypeface(face3);
            no.setTypeface(face3);
            // These listeners are set again on every call, including each 15 s refresh. They read
            // dlat, dlon and targetMarker at click time.
            play.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Saving happens only when no target is saved yet, so an existing target is
                    // never overwritten; the saved toast appears either way.
                    if(!savedLocationPreferences.contains("latitude")){
                        eve.clear();
                        eve.putString("latitude", String.valueOf(dlat));
                        eve.putString("longitude", String.valueOf(dlon));
                        eve.putString("city", targetMarker.getTitle());

                        eve.commit();
                    }
                    String mstr="";
                    if(langage.equals("arabic")){
                        mstr="تم تسجيل الهدف لتتبعه لاحقا";
                    }else if(langage.equals("french")){
                        mstr="Cible enregistree";
                    }else {
                        mstr="Target saved";
                    }
                    Toast.makeText(getApplicationContext(), mstr, Toast.LENGTH_SHORT).show();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With a saved target, deletion goes through the confirm dialog. If building
                    // it fails, the target is cleared directly and the screen steps back.
                    if(savedLocationPreferences.contains("latitude")){
                        try{
                            targetDelet();
                        }catch (Exception e){
                            eve.remove("latitude");
                            eve.clear().commit();
                            onBackPressed();
                        }


                    }else {
                        String mstr = "";
                        if (langage.equals("arabic")) {
                            mstr = "لا يوجد أي هدف مسجل!";
                        } else if (langage.equals("french")) {
                            mstr = "Pas de cible enregitree!";
                        } else {
                            mstr = "No saved target";
                        }
                        Toast.makeText(getApplicationContext(), mstr, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Each refresh appends another origin and target pair to the shared list; the size
            // check is therefore true from the first call on.
            markerPoints.add(origin);
            markerPoints.add(dest);
            if(markerPoints.size()>1){
                Location loc1 = new Location("A");
                loc1.setLatitude(origin.latitude);
                loc1.setLongitude(origin.longitude);

                Location loc2 = new Location("B");
                loc2.setLatitude(dest.latitude);
                loc2.setLongitude(dest.longitude);

                // For example, 12400 m shows as 12.40 Km, while 640 m gives 0.64 km, under 1, so
                // it shows 640.00 m.
                distance2 = loc1.distanceTo(loc2);
                distance2 = distance2 / 1000;
                String itxt=String.format(Locale.US,"%.2f", distance2) ;
                itxt=itxt+" Km";
                if(distance2<1){
                    itxt=String.format(Locale.US,"%.2f", loc1.distanceTo(loc2)) ;
                    itxt=itxt+" m";
                }
                spottl20.setText(itxt);
                if(locationObj==null){
                    spottl20.setText(" 0 Km ");
                }
                inftrk.setVisibility(View.GONE);
                // The value and the info button stay hidden for 800 ms after each update, then the
                // text turns white again.
                spottl20.setTextColor(Color.TRANSPARENT);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        inftrk.setVisibility(View.VISIBLE);
                        spottl20.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }, 800);
            }
        }catch (Exception e){
            Toast.makeText(MapActivity.this, "Er8", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Update check that sends a HEAD request for the version-named image in the background. HTTP
     * 200 opens the update dialog.
     */
    private class MyTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        // A file named after the installed version on the server means an update is available
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // setFollowRedirects is static, so redirects are turned off for every
                // HttpURLConnection in the process; a redirect response counts as no update.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con =  (HttpURLConnection) new URL(params[0]).openConnection();
                con.setRequestMethod("HEAD");
                System.out.println(con.getResponseCode());
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A screen that is finishing or gone can't show the dialog
            if (result == true && !isFinishing() && !isDestroyed()) {
                Tahdit();
            }
        }
    }
    /**
     * Sensor alert dialog explaining that the device has no compass; a tap outside closes it.
     */
    public void alert() {

        final Dialog alertadd = new Dialog(MapActivity.this);
        alertadd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertadd.setContentView(R.layout.sensor_alert);
        alertadd.setCancelable(true);
        alertadd.setCanceledOnTouchOutside(true);
        TextView message1 = (TextView) alertadd.findViewById(R.id.TextView1);
        TextView message2 = (TextView) alertadd.findViewById(R.id.TextView2);
        message1.setTypeface(face);
        message2.setTypeface(face);


        alertadd.show();
    }
    /**
     * Confirm dialog. OK clears the whole saved_location file, then runs onBackPressed, which
     * stops the compass loop and slides the panel away, and shows a toast.
     */
    public void targetDelet(){

        final Dialog alertadd = new Dialog(MapActivity.this);
        alertadd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertadd.setContentView(R.layout.deletarget);
        alertadd.setCancelable(true);
        alertadd.setCanceledOnTouchOutside(true);
        TextView message = (TextView) alertadd.findViewById(R.id.textView12);

        Button ok = (Button) alertadd.findViewById(R.id.play);
        Button no = (Button) alertadd.findViewById(R.id.no);
        ok.setTypeface(face);
        no.setTypeface(face);
        message.setTypeface(face);


        no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                alertadd.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                eve.remove("latitude");
                eve.clear().commit();
                alertadd.dismiss();
                onBackPressed();
                String mstr="";
                if(langage.equals("arabic")){
                    mstr="تم حذف الهدف المسجل";
                }else if(langage.equals("french")){
                    mstr="Cible supprimee";
                }else {
                    mstr="Target deleted";
                }
                Toast.makeText(getApplicationContext(), mstr, Toast.LENGTH_SHORT).show();
            }
        });
        alertadd.show();


    }
    /**
     * Returns the smallest bounds holding both points, or null when either is null.
     */
    private LatLngBounds createLatLngBoundsObject(LatLng firstLocation, LatLng secondLocation) {
        if (firstLocation != null && secondLocation != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(firstLocation).include(secondLocation);

            return builder.build();
        }
        return null;
    }
    /**
     * Uses the full display size, not the map view's size, for fitting bounds.
     */
    private void getScreenDimensions() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }
    /**
     * Asks for fine location permission when it is missing; otherwise refreshes the three cached
     * fixes. Without permission the fields keep what an earlier call stored, so an old fix or null
     * comes back.
     */
    public Location getLastBestLocation() {

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MapActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);


        }else{
            locationPAS=lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            locationGPS=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationNet=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // Preference order: GPS, network, passive
        if( locationGPS!=null ){
            return locationGPS;
        }else if( locationNet!=null ){
            return locationNet;
        }else if( locationPAS!=null ){
            return locationPAS;
        }
        return null;
    }

         /**
          * Online means an active network that is connected or connecting; the same test is used
          * by the network receiver.
          */
         public boolean isOnline() {
         ConnectivityManager cm =
         (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo netInfo = cm.getActiveNetworkInfo();
         if (netInfo != null && netInfo.isConnectedOrConnecting()) {
         return true;
         }
         return false;
         }

    /**
     * Loads one interstitial into interstitialAd. A load failure leaves it null, and the showed
     * callback nulls it after one display.
     */
    private void adsInterstitial() {
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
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
     * Requests a banner for the banner2 view; the listener set in onCreate shows or hides the
     * view.
     */
    private void adsBannerl() {
        AdView adView = (AdView) findViewById(R.id.banner2);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
