/*
 * Base for the app tests: each test resets the database singletons, launches the launcher activity
 * through AppLauncher, then drives it through helpers that act for the user (taps, menu picks,
 * form screens) and for the host (signal strength, Wi-Fi broadcasts, stored settings, database
 * rows). The helpers share controller, main and request. start must run before any helper that
 * reads main or the map, and close uses the request saved by the latest open, so the two come in
 * pairs. Most helpers end with idle, so work the app posted to the main looper has run before the
 * test asserts.
 */
package mapsecond.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.Collections;
import java.util.List;

import mapsecond.util.DBItemOpenHelper;
import mapsecond.util.DBSqLite;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as the launcher does and plays the user's and the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    final Context context = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity main;
    private IntentForResult request;

    /** The app keeps its database in statics, which outlive one test's application. */
    @Before
    public void resetStatics() {
        ReflectionHelpers.setStaticField(DBSqLite.class, "instance", null);
        ReflectionHelpers.setStaticField(DBItemOpenHelper.class, "instance", null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    MainActivity start() throws Exception {
        // The cast assumes the manifest's launcher activity is MainActivity; every later helper
        // relies on main being that activity.
        controller = (ActivityController) AppLauncher.launch();
        main = controller.get();
        return main;
    }

    GoogleMap map() {
        return ((SupportMapFragment) main.getSupportFragmentManager().findFragmentByTag("map_fragment")).getMap();
    }

    List<Marker> markers() {
        return map().getOverlays(Marker.class);
    }

    Marker marker(String title) {
        for (Marker marker : markers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    String icon(Marker marker) {
        // Gives the icon's drawable entry name, such as pin_blue, so tests compare names rather
        // than generated resource ids.
        return context.getResources().getResourceEntryName(marker.getIcon().getResourceId());
    }

    String string(int id) {
        return context.getString(id);
    }

    String entry(int array, int index) {
        return context.getResources().getStringArray(array)[index];
    }

    void setting(int key, String value) {
        // commit writes synchronously, so a setting made before start is already stored when the
        // activity reads it on creation.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(string(key), value).commit();
    }

    void setting(int key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(string(key), value).commit();
    }

    String addressBar() {
        return ((TextView) main.findViewById(R.id.textAddress)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the option menu item with this title, as the action bar does. */
    void select(int title) {
        Menu menu = shadowOf(main).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(string(title))) {
                main.onOptionsItemSelected(menu.getItem(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + string(title));
    }

    AlertDialog tap(Marker marker) {
        map().getOnMarkerClickListener().onMarkerClick(marker);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the screen that MainActivity asked for, leaving MainActivity stopped behind it. */
    <T extends Activity> T open(Class<T> type) {
        // Runs the posted work first, so the start request the app made is recorded before it is
        // read.
        idle();
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // MainActivity goes through pause and stop before the new screen is set up, so its own
        // lifecycle code runs as it would when covered.
        controller.pause().stop();
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Closes that screen and hands its result back to MainActivity, which comes to the front. */
    void close(Activity screen) {
        screen.finish();
        // Restart, result, then resume keeps the host's order: onActivityResult reaches
        // MainActivity before it is resumed and back in front.
        controller.restart();
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        controller.resume();
        idle();
    }

    /** The phone reports this GSM signal strength (ASU) to the listeners. */
    void signal(int asu) {
        // GSM reports ASU as (dBm + 113) / 2, so the RSSI is -113 + 2 * asu; asu 0 gives -113 dBm,
        // the weakest level, and asu 31 gives -51 dBm.
        CellSignalStrength gsm = CellSignalStrengthGsmBuilder.newBuilder().setRssi(-113 + 2 * asu).build();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(gsm)).build());
        idle();
    }

    void wifiState(int state) {
        // Sent through MainActivity so that any receiver it registered for Wi-Fi state changes
        // gets the state as an int extra.
        main.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        idle();
    }

    long insert(String title, String time, String address, double latitude, double longitude, String date) {
        // Column order is title, time, address, latitude, longitude, date, with the coordinates as
        // decimal text; the row id is returned, and RulesTest shows -1 when the date is already
        // stored.
        return DBSqLite.getInstance(context).insertDB(
                new String[] {title, time, address, String.valueOf(latitude), String.valueOf(longitude), date});
    }
}
