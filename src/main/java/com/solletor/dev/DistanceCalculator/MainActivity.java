/*
 * Hosts the app's start screen. It applies the saved language to the resources and slides in three
 * tiles that start CompassActivity, MapActivity and TargetActivity. It also wires a navigation
 * drawer for sharing, contact, exit and language change. Each create and resume runs a background
 * HEAD request for an image named after the installed version name; an HTTP 200 makes Tahdit show
 * a blocking update prompt, and updateDialog keeps overlapping checks from stacking prompts. The
 * "switch" preference file is shared by pref and prefPb. Its "lang" key picks the locale on each
 * onCreate. Its "amRun" key is set true only when the map tile is opened, and is reset on create,
 * on destroy and on a double-back exit.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Acts as its own drawer item listener, so every drawer choice ends in onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private RelativeLayout Rlayout;
    private AppBarLayout appBar;
    /**
     * Set by a back press and cleared 2000 ms later by a posted runnable; a back press while it is
     * true leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private Toolbar toolbar;
    private int cmptRef = 0;
    TextView tvHeading;
    Toast toast=null;
    private MediaPlayer mp;
    // The update prompt on screen, so a second check shows no second one over it
    private Dialog updateDialog;
    private LinearLayout linPr;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String langage = "english";
    Locale locale;
    /**
     * One Configuration is reused for every locale change; only its locale is set before it is
     * pushed to the resources.
     */
    Configuration config = new Configuration();
    float screen_adjustment = 0.0f;
    /**
     * Locale code for the saved language: "ra", "" or "rf". It also picks the toast texts in
     * onNavigationItemSelected, where any value other than "ra" or "rf" falls back to English.
     */
    String languageToLoad;
    /**
     * body is filled from the mail dialog's text box just before contactUs reads it.
     */
    private String subject, body;

    private String out,chooserTitle,adress;
    private ImageButton mapB, compaB, targetB;
    AppBarLayout apbr;
    LinearLayout compLN,mapLN,targetLN;
    TextView mapTx,targetTx,compaTx;
    Typeface face,face3;
    TextView toolbrtitle;
    Button ok;
    private RelativeLayout ntf;
    String version;
    private Handler handler;
    private ProgressDialog pDialog;
    /**
     * Opens the same "switch" file as pref a second time; its editor et writes the "amRun" and
     * "roadCnt" keys.
     */
    SharedPreferences prefPb;
    SharedPreferences.Editor et;
    private Vibrator v2;
    /**
     * Holds the last started screen intent; each tile click replaces it.
     */
    private Intent intent;
    Toast toast4, toast5;
    String buttonText,tahdid,enable;
    boolean gps_enabled;
    String mosatch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language must be read and applied before setContentView, because the layout's
        // strings are resolved against the configuration in force when it is inflated.
        pref = this.getSharedPreferences("switch", MODE_PRIVATE);
        editor = pref.edit();
        // With no saved "lang", the field default "english" stays, which gives the empty locale
        // code.
        if (pref.contains("lang")) {
            langage = pref.getString("lang", langage);
        }

        // Each branch builds a Locale from its code and pushes it into the app resources; any
        // other saved value leaves the configuration unchanged.
        if (langage.equals("arabic")) {
            languageToLoad = "ra";
            locale = new Locale(languageToLoad);
            config.locale = locale;
            getResources().updateConfiguration(config, null);
        } else if (langage.equals("english")) {
            languageToLoad = "";
            locale = new Locale(languageToLoad);
            config.locale = locale;
            getResources().updateConfiguration(config, null);
        } else if (langage.equals("french")) {
            languageToLoad = "rf";
            locale = new Locale(languageToLoad);
            config.locale = locale;
            getResources().updateConfiguration(config, null);
        }


        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        compLN =  (LinearLayout) findViewById(R.id.LnCompass);
        mapLN =  (LinearLayout) findViewById(R.id.LnSalat);
        targetLN =  (LinearLayout) findViewById(R.id.LnDate);
        apbr = (AppBarLayout) findViewById(R.id.apbr);

        // Tiles start hidden and shifted 4000 px to the right, and the app bar 600 px up, so the
        // delayed block can slide them in from off screen.
        compLN.setVisibility(View.INVISIBLE);
        targetLN.setVisibility(View.INVISIBLE);
        mapLN.setVisibility(View.INVISIBLE);
        apbr.setVisibility(View.INVISIBLE);

        compLN.animate().translationX(4000);
        mapLN.animate().translationX(4000);
        targetLN.animate().translationX(4000);
        apbr.animate().translationY(-600);

        // After 600 ms the views are shown and animated back to their layout positions. The
        // staggered durations of 1200, 1400 and 1600 ms make the map, target and compass tiles
        // arrive one after another, while the app bar takes 700 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mapLN.setVisibility(View.VISIBLE);
                targetLN.setVisibility(View.VISIBLE);
                compLN.setVisibility(View.VISIBLE);
                apbr.setVisibility(View.VISIBLE);

                mapLN.animate().translationX(0).setDuration(1200);
                targetLN.animate().translationX(0).setDuration(1400);
                compLN.animate().translationX(0).setDuration(1600);
                apbr.animate().translationY(0).setDuration(700);
            }
        }, 600);

        face = Typeface.createFromAsset(getAssets(), "fonts/Mada-Medium.ttf");
        toolbrtitle = (TextView) findViewById(R.id.toolbar_title);


        face3 = Typeface.createFromAsset(getAssets(), "fonts/Jomhuria-Regular55.ttf");
        targetTx = (TextView) findViewById(R.id.dateTx);
        compaTx = (TextView) findViewById(R.id.compassTx);
        mapTx = (TextView) findViewById(R.id.salaTx);


        targetTx.setTypeface(face3);
        compaTx.setTypeface(face3);
        mapTx.setTypeface(face3);
        toolbrtitle.setTypeface(face3);


        // The version name feeds both the analytics screen name and the update-check URL below.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = pInfo.versionName;


        // The screen name is "Compass-Main" followed by the version, so version 2.1 reports
        // "Compass-Main2.1".
        Tracker t = ((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
        t.setScreenName("Compass-Main" + version);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Toast and chooser texts are picked by the same saved language; out feeds the back-press
        // toast, while chooserTitle and adress feed contactUs.
        if (langage.equals("arabic")) {
            mosatch = "لا يوجد مستشعر مغناطيسي بهذا الجهاز!";
            tahdid = "في انتظار تحديد موقعك";
            enable = "المرجو تفعيل GPS";
            out = "اضغط مرة ثانية للخروج";
            chooserTitle = "المرجو اختيار برنامج البريد Gmail للارسال";
            adress="عذرا لا يوجد عنوان بريدي على هذا الجهاز";
        } else if (langage.equals("english")) {
            mosatch = "Internal compass not found in your device!";
            tahdid = "Waiting for GPS coordinates";
            enable = "Please enable GPS";
            out = "Double to exit";
            chooserTitle= "Please choose GMail";
            adress="Sorry there is no mail program";
        } else if (langage.equals("french")) {
            mosatch = "Boussole interne inexistante sur cet appareil!";
            tahdid = "En attente des coordonnees";
            enable = "Veuillez activer le GPS";
            out = "Deux fois pour quitter";
            chooserTitle = "Veuillez choisir Gmail pour l'envois";
            adress="Pas de programme mail sur cet appareil";
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's home icon to the drawer; syncState sets the icon to match
        // the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);

        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        pDialog = new ProgressDialog(MainActivity.this, R.style.CustomDialogTheme);
        pDialog.setCancelable(true);

        // One shared click sound, played by each tile before its screen starts and released in
        // onDestroy.
        mp = MediaPlayer.create(MainActivity.this, R.raw.a2);

        isNetworkAvailable();

        // MyTask sends a HEAD for this URL off the main thread; if an image exists for the running
        // version, the update prompt appears. onResume repeats this check.
        String url = "https://updates.example/images/DistanceCalculator/"+version+".png";
        new MyTask().execute(url);

        prefPb = this.getSharedPreferences("switch", MODE_PRIVATE);
        et = prefPb.edit();
        // Each creation of this screen clears "amRun" and zeroes "roadCnt"; commit writes
        // synchronously, so the values are stored before the method goes on.
        et.putBoolean("amRun", false);
        et.putInt("roadCnt", 0);
        et.commit();


        compaB = (ImageButton) findViewById(R.id.btCompass);
        // The image buttons forward their clicks to the matching tile, so both share one handler
        // that plays the sound and starts the screen.
        compaB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                compLN.performClick();
            }
        });
        compaB.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the touched view to 30% while pressed and restores it on release or cancel;
                // returning false lets the normal click still fire.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(0.3f);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1f);
                        break;
                    }
                }

                return false;
            }
        });


        compLN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mp.start();
                MainActivity.this.intent = new Intent(MainActivity.this, CompassActivity.class);
                startActivity(MainActivity.this.intent);

            }
        });
        compLN.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(0.3f);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1f);
                        break;
                    }
                }

                return false;
            }
        });
        mapB = (ImageButton) findViewById(R.id.btSalat);
        mapB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapLN.performClick();
            }
        });
        mapB.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(0.3f);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1f);
                        break;
                    }
                }

                return false;
            }
        });

        mapLN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set true and committed before the map screen is started, so the
                // stored value is already true when that screen starts.
                et = prefPb.edit();
                et.putBoolean("amRun", true);
                et.commit();

                mp.start();
                MainActivity.this.intent = new Intent(MainActivity.this, MapActivity.class);
                startActivity(MainActivity.this.intent);
            }
        });

        mapLN.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(0.3f);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1f);
                        break;
                    }
                }

                return false;
            }
        });


        targetB = (ImageButton) findViewById(R.id.btDate);
        targetB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                targetLN.performClick();
            }
        });

        targetB.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(0.3f);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1f);
                        break;
                    }
                }

                return false;
            }
        });

        targetLN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mp.start();

                MainActivity.this.intent = new Intent(MainActivity.this, TargetActivity.class);
                startActivity(MainActivity.this.intent);

            }
        });

        targetLN.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(0.3f);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1f);
                        break;
                    }
                }

                return false;
            }
        });

    }

    /**
     * Returns true only when an active network exists and reports connected; a null from
     * getActiveNetworkInfo gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    /**
     * Shows the calib layout in a cancelable dialog. Its OK button recreates the activity, which
     * reruns onCreate, reapplies the language and replays the tile animation, and then dismisses
     * the dialog.
     */
    public void alertCalibCompass() {
        final AlertDialog alertadd = new AlertDialog.Builder(this).create();
        alertadd.setCanceledOnTouchOutside(true);

        LayoutInflater factory = LayoutInflater.from(this);

        final View view = factory.inflate(R.layout.calib, null);

        alertadd.setCancelable(true);
        alertadd.setView(view);
        alertadd.show();
        ok = (Button) view.findViewById(R.id.okk);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                MainActivity.this.recreate();
                alertadd.dismiss();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the update check on every resume. On first launch this runs right after the
        // check from onCreate, and the guard in Tahdit keeps the two results from showing two
        // prompts.
        String url = "https://updates.example/images/DistanceCalculator/"+version+".png";
        new MyTask().execute(url);



    }

    @Override
    protected void onDestroy() {

        // Clears "amRun" so a destroyed main screen leaves the flag false, then frees the player
        // that the tile clicks use.
        et = prefPb.edit();
        et.putBoolean("amRun", false);
        et.commit();
        mp.release();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Every back press gives a 50 ms vibration before anything else happens.
        v2 = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v2.vibrate(50);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is only closed. Otherwise the first press shows the out toast, and a
        // second press within 2 seconds clears "amRun" and leaves.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                et = prefPb.edit();
                et.putBoolean("amRun", false);
                et.commit();
                super.onBackPressed();
                return;
            }

            Toast.makeText(MainActivity.this, out, Toast.LENGTH_SHORT).show();

        }
        // Reached after closing the drawer as well as after the toast, so a back press within 2000
        // ms of closing the drawer also exits.
        this.doubleBackToExitPressedOnce = true;

        // The posted reset ends the 2000 ms window. Presses at 0 ms and 1500 ms exit; presses at 0
        // ms and 2500 ms show the toast twice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The settings item is consumed with no action; other ids go to the superclass.
        if (id == R.id.action_settings) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // mess holds the not-installed text and message the waiting text; both stay English unless
        // languageToLoad is "ra" or "rf".
        String mess = null;
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Keeps the intent that started this screen, so a language change can relaunch the same
        // screen with it after finish.
        final Intent intent = getIntent();

        try {

            if (id == R.id.wts) {

                String message = "Wait please..";
                if (languageToLoad.equals("ra")) {
                    mess = "لا يوجد واتساب على جهازك";
                    message = "المرجو الانتظار..";
                } else if (languageToLoad.equals("rf")) {
                    mess = "Whats App inrtouvable!";
                    message = "Un moment SVP..";
                } else {
                    mess = "Whats App not found!";
                }

                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.show();
                Vibrator v4 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // From API 26 the vibration is a 50 ms one-shot at amplitude 10 of 255; older
                // releases get the plain 100 ms call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v4.vibrate(VibrationEffect.createOneShot(50, 10));
                } else {
                    v4.vibrate(100);
                }

                // A launch intent for the package shows that the app is installed. Only then is
                // the plain-text share with the store link sent straight to it; otherwise the
                // not-found toast appears.
                if (getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setType("text/plain");
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TITLE, "Distance Calculator");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.solletor.dev.DistanceCalculator");
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
                }

            } else if (id == R.id.mess) {

                String message = "Wait please..";
                if (languageToLoad.equals("ra")) {
                    mess = "لا يوجد ميسنجر على جهازك";
                    message = "المرجو الانتظار..";
                } else if (languageToLoad.equals("rf")) {
                    mess = "Messenger inrtouvable!";
                    message = "Un moment SVP..";
                } else {
                    mess = "Messenger not found!";
                }


                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.show();
                Vibrator v5 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v5.vibrate(VibrationEffect.createOneShot(50, 10));
                } else {
                    v5.vibrate(100);
                }


                if (getPackageManager().getLaunchIntentForPackage("com.facebook.orca") != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setType("text/plain");
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.facebook.orca");
                    sendIntent.putExtra(Intent.EXTRA_TITLE, "Distance Calculator");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.solletor.dev.DistanceCalculator");
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();

                }
            }
        } catch (Exception e) {
            // failures while sharing are ignored; the drawer is still closed
        }

        // Uses the same installed-app check and plain-text share as the branches above, but with a
        // fixed English not-found text.
        if (id == R.id.face) {

                if (getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setType("text/plain");
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.facebook.katana");
                    sendIntent.putExtra(Intent.EXTRA_TITLE, "Distance Calculator");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.solletor.dev.DistanceCalculator");
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "No facebook founded!!", Toast.LENGTH_SHORT).show();
                }
            }
        else if( id == R.id.contact){

            // Opens the feedback dialog; the mail intent is built only when its send button is
            // pressed.
            mailDialog();
        }


        else if (id == R.id.exit) {

            finish();
        } else if (id == R.id.arabic) {

            // Each language item saves its choice under "lang" and applies the locale at once. It
            // then finishes and restarts this screen with its own intent, so onCreate reads the
            // new value and inflates the texts in that language.
            langage = "arabic";
            editor.putString("lang", "arabic");
            editor.commit();

            languageToLoad = "ra";
            locale = new Locale(languageToLoad);
            config.locale = locale;
            getResources().updateConfiguration(config, null);
            finish();
            startActivity(intent);

        } else if (id == R.id.english) {

            langage = "english";
            editor.putString("lang", "english");
            editor.commit();

            languageToLoad = "";
            locale = new Locale(languageToLoad);
            config.locale = locale;
            getResources().updateConfiguration(config, null);
            finish();
            startActivity(intent);

        } else if (id == R.id.french) {

            langage = "french";
            editor.putString("lang", "french");
            editor.commit();

            languageToLoad = "rf";
            locale = new Locale(languageToLoad);
            config.locale = locale;
            getResources().updateConfiguration(config, null);
            finish();
            startActivity(intent);

        }


        // Runs for every item, including exit and the language items, so the drawer is closed
        // whatever was chosen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public void Tahdit() {

        // Returns when a prompt is already showing, so a second positive check during the first
        // prompt adds nothing.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        final Dialog d = new Dialog(this, R.style.myBackgroundStyle);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.updateplease);
        // Neither back nor a touch outside closes the prompt; only its two buttons do.
        d.setCancelable(false);

        d.setCanceledOnTouchOutside(false);
        final TextView tvH = (TextView) d.findViewById(R.id.textView);
        final Button ok = (Button) d.findViewById(R.id.play);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens the store page, then ends the whole process with System.exit(0).
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solletor.dev.DistanceCalculator")));
                System.exit(0);
            }
        });

        final Button btnok = (Button) d.findViewById(R.id.notnow);
        btnok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // "Not now" only hides the prompt; the next resume repeats the check and may show
                // it again.
                d.dismiss();

            }

        });

        face = Typeface.createFromAsset(getAssets(), "fonts/Mada-Medium.ttf");
        tvH.setTypeface(face);
        ok.setTypeface(face);
        btnok.setTypeface(face);
        tvH.setTypeface(face);
        ok.setTypeface(face);
        btnok.setTypeface(face);
        // Stored before show so the guard at the top sees this dialog on the next check.
        updateDialog = d;
        d.show();


    }


    // Checks whether an update marker exists for this version and, if so, asks the user to update
    private class MyTask extends AsyncTask<String, Void, Boolean> {

        protected void onPreExecute() {

        }

        /**
         * Runs on a worker thread; params[0] is the URL passed to execute, and the result is true
         * only for HTTP 200.
         */
        protected Boolean doInBackground(String... params) {
            try {
                // This static setting turns off redirects for every HttpURLConnection in the
                // process; here a redirect response therefore counts as no update, since only 200
                // returns true.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con =
                        (HttpURLConnection) new URL(params[0]).openConnection();
                // HEAD asks only for the status line and headers, so the image itself is not
                // downloaded.
                con.setRequestMethod("HEAD");
                System.out.println(con.getResponseCode());
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);

            } catch (Exception e) {


                // Any failure, such as no network or a bad URL, is only logged; the method then
                // returns false and no prompt appears.
                e.printStackTrace();

            }
            return false;
        }

        /**
         * Runs on the main thread, so it may build and show the dialog.
         */
        protected void onPostExecute(Boolean result) {
            // A screen that is finishing or gone can't show the dialog
            if (result && !isFinishing() && !isDestroyed()) {
                Tahdit();
            }

        }

    }

    /**
     * Loads a banner ad into the banner2 view using a default request.
     */
    private void adsBannerl() {

        AdView mAdView = (AdView) findViewById(R.id.banner2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }



    /**
     * Builds the feedback dialog from the mail layout. The send button copies the typed text into
     * body, calls contactUs, then dismisses the dialog.
     */
    public void mailDialog() {

        final AlertDialog alertadd = new AlertDialog.Builder(this).create();
        alertadd.setCanceledOnTouchOutside(true);

        LayoutInflater factory = LayoutInflater.from(this);

        final View view = factory.inflate(R.layout.mail, null);
        alertadd.setCancelable(true);


        alertadd.setView(view);
        final EditText messageText = (EditText) view.findViewById(R.id.editTextSpt1);
        final Button sendBtn = (Button) view.findViewById(R.id.SndSptBtn);
        sendBtn.setTypeface(face);
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MainActivity.this.body = messageText.getText().toString();
                contactUs();
                alertadd.dismiss();
            }

        });

        alertadd.show();

    }



    public void contactUs() {
        subject = "Distance Calculator";
        // ACTION_SENDTO with bare "mailto:" data limits the choice to mail apps; the recipient,
        // subject and typed body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        String[] to = {"feedback@mail.example"};

        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);


        try {
            // When no app can handle the intent, ActivityNotFoundException is caught and the
            // localized adress text is shown instead.
            startActivity(Intent.createChooser(emailIntent, chooserTitle));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainActivity.this, adress, Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Returns true without adding items, so the options menu holds nothing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return true;
    }


}
