/*
 * Robolectric tests of MainActivity, the home screen: its delayed entrance, the three rows that
 * start the compass, map and target screens, the drawer's share, contact, exit and language items,
 * and the two-press back. Each test starts a fresh screen. The "switch" preferences, which hold
 * lang and amRun, are read and written directly through prefs.
 */
package com.solletor.dev.DistanceCalculator;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs a drawer item's action through the navigation menu without opening the drawer.
     */
    private void drawerItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("switch", 0);
    }

    /** The manifest starts the home screen in MyApp; the rows and bar slide in after 600 ms, in the Jomhuria font, and the screen view is tracked. */
    @Test
    public void startShowsTheThreeRowsAndTracksTheScreen() {
        MainActivity main = start();
        assertTrue(main.getApplication() instanceof MyApp);
        int[] shown = {R.id.LnCompass, R.id.LnSalat, R.id.LnDate, R.id.apbr};
        for (int id : shown) {
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
        }
        idle(600);
        for (int id : shown) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // With no lang stored, the labels are expected in English.
        assertEquals("Compass", text(main, R.id.compassTx));
        assertEquals("Map", text(main, R.id.salaTx));
        assertEquals("Target", text(main, R.id.dateTx));
        for (int id : new int[]{R.id.toolbar_title, R.id.compassTx, R.id.salaTx, R.id.dateTx}) {
            TextView label = main.findViewById(id);
            // The typeface is checked by the asset path it was made from.
            assertEquals("fonts/Jomhuria-Regular55.ttf", shadowOf(label.getTypeface()).getFontDescription().getFamilyName());
        }
        // The tracked screen name is Compass-Main1.0; only the start of the first line logged
        // under GAv4 is compared.
        assertTrue(ShadowLog.getLogsForTag("GAv4").get(0).msg.startsWith("screenview Compass-Main1.0 "));
    }

    /** Each row and its button open their screen with the click sound; the map row first stores amRun. */
    @Test
    public void rowsOpenTheirScreens() {
        MainActivity main = start();
        // The click player is read by reflection from the field mp. Stopping it and clearing amRun
        // before each click makes every click prove it starts the sound again, and only the map
        // screen may set amRun.
        MediaPlayer sound = ReflectionHelpers.getField(main, "mp");
        int[][] rows = {{R.id.LnCompass, R.id.btCompass}, {R.id.LnSalat, R.id.btSalat}, {R.id.LnDate, R.id.btDate}};
        Class<?>[] screens = {CompassActivity.class, MapActivity.class, TargetActivity.class};
        for (int i = 0; i < rows.length; i++) {
            for (int view : rows[i]) {
                sound.stop();
                prefs().edit().putBoolean("amRun", false).commit();
                main.findViewById(view).performClick();
                Intent started = shadowOf(main).getNextStartedActivity();
                // A row and its button must both start the same screen class, compared by name.
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
                assertTrue(sound.isPlaying());
                assertEquals(screens[i] == MapActivity.class, prefs().getBoolean("amRun", false));
            }
        }
    }

    /** WhatsApp, Messenger and Facebook get the store link when installed; otherwise a not-found toast. */
    @Test
    public void shareItemsSendTheStoreLinkOrSayNotFound() {
        MainActivity main = start();
        drawerItem(main, R.id.wts);
        // Before any package is installed, the share items toast that the app is missing.
        assertEquals("Whats App not found!", ShadowToast.getTextOfLatestToast());
        drawerItem(main, R.id.face);
        assertEquals("No facebook founded!!", ShadowToast.getTextOfLatestToast());
        String[][] apps = {{"com.whatsapp", String.valueOf(R.id.wts)}, {"com.facebook.orca", String.valueOf(R.id.mess)},
                {"com.facebook.katana", String.valueOf(R.id.face)}};
        for (String[] share : apps) {
            // Each package is installed with a launcher activity so the package manager can
            // resolve it; the share then goes as plain text addressed to that package.
            PackageInfo info = new PackageInfo();
            info.packageName = share[0];
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName launcher = new ComponentName(share[0], share[0] + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
            drawerItem(main, Integer.parseInt(share[1]));
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(share[0], sent.getPackage());
            assertEquals("text/plain", sent.getType());
            assertEquals("https://play.google.com/store/apps/details?id=com.solletor.dev.DistanceCalculator",
                    sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /** Contact: the typed message goes as the body of a mail chooser; with no mail app, a toast says so. */
    @Test
    public void contactSendsTheTypedMessageByMail() {
        MainActivity main = start();
        for (boolean mailApp : new boolean[]{true, false}) {
            // With checkActivities on, starting an intent no activity resolves throws, which the
            // screen is expected to turn into the no-mail toast; with it off, the chooser is
            // recorded. The dialog closes in both cases.
            shadowOf(app).checkActivities(!mailApp);
            drawerItem(main, R.id.contact);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.editTextSpt1)).setText("Hello");
            dialog.findViewById(R.id.SndSptBtn).performClick();
            assertFalse(dialog.isShowing());
            if (mailApp) {
                Intent chooser = shadowOf(main).getNextStartedActivity();
                // The chooser wraps the mail intent in EXTRA_INTENT, which carries the typed body.
                Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SENDTO, mail.getAction());
                assertEquals("mailto:", mail.getDataString());
                assertEquals("Distance Calculator", mail.getStringExtra(Intent.EXTRA_SUBJECT));
                assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
            } else {
                assertEquals("Sorry there is no mail program", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void exitFinishes() {
        MainActivity main = start();
        drawerItem(main, R.id.exit);
        assertTrue(main.isFinishing());
    }

    /** A language item stores lang and restarts the screen, which then shows its labels and toasts in that language. */
    @Test
    public void languageItemsRestartTheScreenInThatLanguage() {
        String[][] languages = {{"arabic", "البوصلة", "اضغط مرة ثانية للخروج", "لا يوجد واتساب على جهازك"},
                {"french", "Boussole", "Deux fois pour quitter", "Whats App inrtouvable!"}};
        int[] items = {R.id.arabic, R.id.french};
        for (int i = 0; i < items.length; i++) {
            MainActivity main = start();
            // A language item stores its value, finishes and starts the home screen again;
            // building from that recorded intent shows the new labels, and the back toast and
            // not-found toast are then checked in that language.
            drawerItem(main, items[i]);
            assertEquals(languages[i][0], prefs().getString("lang", ""));
            assertTrue(main.isFinishing());
            MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(languages[i][1], text(restarted, R.id.compassTx));
            restarted.onBackPressed();
            assertEquals(languages[i][2], ShadowToast.getTextOfLatestToast());
            drawerItem(restarted, R.id.wts);
            assertEquals(languages[i][3], ShadowToast.getTextOfLatestToast());
        }
    }

    /** Back closes an open drawer first; then a first press warns and a second within 2 s leaves. */
    @Test
    public void backClosesTheDrawerThenNeedsTwoPresses() {
        MainActivity main = start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation; back must close it without a toast, and
        // computeScroll settles its slide after the idle.
        drawer.openDrawer(GravityCompat.START, false);
        idle(100);
        main.onBackPressed();
        idle(500);
        drawer.computeScroll();
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Waiting 2 s lets any earlier press lapse; the first press only warns, a press after
        // another 2 s counts as a first press again, and only the press right after it closes the
        // screen.
        idle(2000);
        main.onBackPressed();
        assertEquals("Double to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        idle(2000);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
