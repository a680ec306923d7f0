/*
 * Runs MainActivity through whole user tasks on the host: starting and restoring the camera,
 * looking up addresses, registering, editing and deleting pins, searching, measuring, the settings
 * and explanation screens, and the no-signal alert. Each test writes settings or database rows
 * before start, because the activity reads them when it is created, then acts through the
 * harness's listeners, menu picks and open/close screen pairs. Results are checked where the user
 * would see them: the address bar, toasts, dialogs, started intents, map overlays and the stored
 * rows.
 */
package mapsecond.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.TreeMap;

import jp.co.imobile.android.AdView;
import mapsecond.layer.MapItemBeans;
import mapsecond.util.DBSqLite;
import mapsecond.util.PreferenceInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** One test a job, run as the user and the Android host run it. */
public class MainActivityTest extends AppHarness {

    /**
     * A fixed point for taps whose exact place does not matter; RulesTest also uses it for
     * geocoder lookups. The map does not start here: the start camera is checked at 35.681382,
     * 139.766084.
     */
    static final LatLng TOKYO_STATION = new LatLng(35.681236, 139.767125);

    void assertCamera(double latitude, double longitude, float zoom) {
        CameraPosition camera = map().getCameraPosition();
        // Coordinates are compared to within 1e-9 degrees, well under a metre, and the zoom with
        // no tolerance.
        assertEquals(latitude, camera.target.latitude, 1e-9);
        assertEquals(longitude, camera.target.longitude, 1e-9);
        assertEquals(zoom, camera.zoom, 0);
    }

    SearchView searchBox() {
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Gives the activity a focused view, as tapping into the box would, before the test sets a
        // query.
        shadowOf(main).setCurrentFocus(search);
        return search;
    }

    @Test
    public void startsAtTokyoStationAndNextTimeWhereItWasLeft() throws Exception {
        start();
        assertTrue(MainActivity.isForegroundFlg());
        // One listener object must serve map taps, long taps and marker taps, so replacing one of
        // them without the others fails here.
        assertTrue(map().getOnMapClickListener() instanceof MapClickListener);
        assertSame(map().getOnMapClickListener(), map().getOnMapLongClickListener());
        assertSame(map().getOnMapClickListener(), map().getOnMarkerClickListener());
        // Six option items are expected, one of them holding the search box as its action view.
        assertEquals(6, shadowOf(main).getOptionsMenu().size());
        assertNotNull(searchBox());
        assertEquals(string(R.string.default_address), addressBar());
        assertCamera(35.681382, 139.766084, 15);

        // The second start builds a fresh activity with no saved instance state, so finding 34.7,
        // 135.5 at zoom 12 proves the camera was stored somewhere that outlives the destroyed
        // activity.
        map().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(34.7, 135.5), 12, 0, 0)));
        controller.pause().stop().destroy();
        start();
        assertCamera(34.7, 135.5, 12);
    }

    @Test
    public void tapShowsTheAddressOfThePoint() throws Exception {
        start();
        map().getOnMapClickListener().onMapClick(new LatLng(35.6813, 139.7668));
        // The expected text ends in a space, so any change to how the address parts are joined
        // shows up here.
        assertEquals("Japan, 100-0005 Marunouchi 1-chome, Chiyoda City, Tokyo ", addressBar());
    }

    @Test
    public void tapLooksNothingUpWithTheAddressSettingOff() throws Exception {
        setting(R.string.pref_key_get_adress, false);
        start();
        map().getOnMapClickListener().onMapClick(TOKYO_STATION);
        // With lookups off the bar holds a fixed text and is hidden.
        assertEquals(string(R.string.no_getting_address), addressBar());
        assertEquals(View.GONE, main.findViewById(R.id.textAddress).getVisibility());
    }

    @Test
    public void longTapRegistersAPointWithABluePin() throws Exception {
        start();
        map().getOnMapLongClickListener().onMapLongClick(new LatLng(35.5, 139.5));
        // open asserts that the long tap started the register form and not another screen.
        RegisterFormActivity form = open(RegisterFormActivity.class);
        ((EditText) form.findViewById(R.id.editTitle)).setText("散歩");
        ((EditText) form.findViewById(R.id.editTime)).setText("10:00");
        form.findViewById(R.id.button_register).performClick();
        // close hands the form's result back, and that is when the new pin must appear on the map.
        close(form);

        MapItemBeans stored = DBSqLite.getInstance(context).selectAllDB().get(0);
        assertEquals("散歩", stored.getTitle());
        assertEquals("10:00", stored.getTime());
        assertEquals(139.5, stored.getLatLng().longitude, 0);
        Marker pin = marker("散歩");
        assertEquals("pin_blue", icon(pin));
        // The pin's snippet carries the row's date, not a sort.
        assertEquals(stored.getDate(), pin.getSnippet());
    }

    @Test
    public void registeringWithoutATitleAsksForOne() throws Exception {
        start();
        map().getOnMapLongClickListener().onMapLongClick(new LatLng(35.5, 139.5));
        RegisterFormActivity form = open(RegisterFormActivity.class);
        form.findViewById(R.id.button_register).performClick();
        assertEquals(string(R.string.item_no_title), ShadowToast.getTextOfLatestToast());
        // The form stays open after the toast, so the test does not call close.
        assertFalse(form.isFinishing());
    }

    @Test
    public void longTapWithTwentyPointsWarnsInsteadOfOpeningTheForm() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Each row gets its own date and longitude, since the database refuses a second row
            // with a date it already holds; i / 100.0 spreads them from 139.00 to 139.19.
            insert("p" + i, "", "", 35, 139 + i / 100.0, "d" + i);
        }
        start();
        map().getOnMapLongClickListener().onMapLongClick(TOKYO_STATION);
        assertEquals(context.getString(R.string.insert_max_warning, 20), ShadowToast.getTextOfLatestToast());
        // At twenty rows the limit is reached: a toast formatted with 20, and no screen is
        // started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void longTapSetToStreetViewOpensItAtThePoint() throws Exception {
        setting(R.string.pref_key_long_tap_list, entry(R.array.long_tap_list, PreferenceInfo.LT_STREETVIEW));
        start();
        map().getOnMapLongClickListener().onMapLongClick(new LatLng(35.5, 139.25));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The Street View URI takes the tapped latitude and longitude in that order, joined by a
        // comma.
        assertEquals("google.streetview:cbll=35.5,139.25", intent.getDataString());
    }

    @Test
    public void longTapSetToNoneSaysSo() throws Exception {
        setting(R.string.pref_key_long_tap_list, entry(R.array.long_tap_list, PreferenceInfo.LT_NOITEM));
        start();
        map().getOnMapLongClickListener().onMapLongClick(TOKYO_STATION);
        assertEquals(string(R.string.no_long_tap), addressBar());
        // Nothing is started, and the bar says that long taps do nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ownPinShowsItsTimeAndAddressAndIsEditedThenDeleted() throws Exception {
        // Its dialog shows time and address; as RulesTest shows, the search dialog is not made for
        // a pin whose snippet is a date like this one.
        insert("散歩", "10:00", "丸の内", 35.5, 139.5, "1700000000000");
        start();
        AlertDialog dialog = tap(marker("散歩"));
        // The message puts each field after its label, each on its own line.
        assertEquals("時間：10:00\n住所：丸の内", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        UpdateFormActivity form = open(UpdateFormActivity.class);
        assertEquals("丸の内", ((EditText) form.findViewById(R.id.editAddress)).getText().toString());
        ((EditText) form.findViewById(R.id.editTitle)).setText("公園");
        form.findViewById(R.id.button_update).performClick();
        close(form);
        assertEquals("公園", DBSqLite.getInstance(context).selectAllDB().get(0).getTitle());
        // The update replaces the marker, so none keeps the old title.
        assertNull(marker("散歩"));

        // The positive button deletes: both the row and the marker go.
        tap(marker("公園")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, DBSqLite.getInstance(context).getItemCount());
        assertNull(marker("公園"));
    }

    @Test
    public void spotPinOffersWebAndImageSearchOfItsTitle() throws Exception {
        // Area index 13 is the one RulesTest reads back for the stored value Tokyo, whose file
        // holds the spot tapped below.
        setting(R.string.pref_key_area_list, entry(R.array.pre_area_list, 13));
        start();
        String[] urls = {
            string(R.string.dialog_google_url) + "&q=",
            string(R.string.dialog_yahoo_url) + "&ei=UTF-8&p=",
            string(R.string.dialog_yahoo_image_url) + "&ei=UTF-8&p="};
        for (int i = 0; i < urls.length; i++) {
            // Each pass taps the pin again to get a new dialog, then picks item i; the third item
            // is the image search.
            ShadowAlertDialog dialog = shadowOf(tap(marker("明治神宮")));
            assertEquals(string(R.string.dialog_search_image), dialog.getItems()[2].toString());
            dialog.clickOnItem(i);
            idle();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The title is URI-encoded after each engine's query prefix, so its non-ASCII
            // characters arrive as percent escapes.
            assertEquals(urls[i] + Uri.encode("明治神宮"), intent.getDataString());
        }
    }

    @Test
    public void measureShowsTheDistanceBetweenTwoTapsAndTheNextTapOrAFlingClearsIt() throws Exception {
        start();
        // Choosing the measure item switches map taps to measuring and puts instructions in the
        // address bar.
        select(R.string.menu_title_measure);
        assertEquals(string(R.string.explanation_measure), addressBar());
        GoogleMap.OnMapClickListener tap = map().getOnMapClickListener();
        tap.onMapClick(new LatLng(35.0, 139.0));
        assertEquals(1, map().getOverlays(Circle.class).size());
        tap.onMapClick(new LatLng(35.0, 139.1));
        assertEquals(2, map().getOverlays(Circle.class).size());
        assertEquals(1, map().getOverlays(Polyline.class).size());
        // Two points 0.1° of longitude apart at latitude 35° are about 111.3 km × 0.1 × cos 35° ≈
        // 9.1 km apart, shown in km to two decimals.
        assertEquals("距離：9.13 km", addressBar());
        // A third tap does not start a new line; it clears both circles and the line and restores
        // the default text.
        tap.onMapClick(new LatLng(35.0, 139.2));
        assertTrue(map().getOverlays(Circle.class).isEmpty());
        assertTrue(map().getOverlays(Polyline.class).isEmpty());
        assertEquals(string(R.string.default_address), addressBar());

        select(R.string.menu_title_measure);
        tap.onMapClick(new LatLng(35.0, 139.0));
        tap.onMapClick(new LatLng(35.0, 139.1));
        // The fling gets null events and zero speeds, so the clearing must not depend on the
        // gesture itself.
        main.onFling(null, null, 0, 0);
        assertTrue(map().getOverlays(Circle.class).isEmpty());
        assertEquals(string(R.string.default_address), addressBar());
    }

    @Test
    public void searchMovesTheMapToThePlace() throws Exception {
        start();
        // Submitting with true goes through onQueryTextSubmit; the found place is shown at zoom
        // 17.
        searchBox().setQuery("京都駅", true);
        assertCamera(34.985849, 135.758767, 17);
        assertEquals(string(R.string.search_found), addressBar());
    }

    @Test
    public void searchForAnUnknownPlaceOrForNothingSaysSo() throws Exception {
        start();
        searchBox().setQuery("どこにもない場所", true);
        assertEquals(string(R.string.search_not_found), ShadowToast.getTextOfLatestToast());
        // A failed search leaves the camera at the start position.
        assertCamera(35.681382, 139.766084, 15);
        // An empty query gets its own toast instead of the not-found one.
        main.onQueryTextSubmit("");
        assertEquals(string(R.string.search_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void explanationListsTheNineFeatures() throws Exception {
        start();
        select(R.string.menu_explain_function);
        ExplainFunctionActivity screen = open(ExplainFunctionActivity.class);
        // The list is taken as the first child of the screen's content frame.
        ExpandableListView list = (ExpandableListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int[] titles = {R.string.func_title_mylocation, R.string.func_title_spot, R.string.func_title_original_spot,
            R.string.func_title_show_adress, R.string.func_title_search_adress, R.string.func_title_streetview,
            R.string.func_title_map_type, R.string.func_title_traffic_jam, R.string.func_title_measure};
        int[] texts = {R.string.func_text_mylocation, R.string.func_text_spot, R.string.func_text_original_spot,
            R.string.func_text_show_adress, R.string.func_text_search_adress, R.string.func_text_streetview,
            R.string.func_text_map_type, R.string.func_text_traffic_jam, R.string.func_text_measure};
        assertEquals(titles.length, adapter.getGroupCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(string(titles[i]), ((TextView) adapter.getGroupView(i, false, null, list)).getText().toString());
            // Each group has one child, whose text is indented by four spaces.
            assertEquals("    " + string(texts[i]), ((TextView) adapter.getChildView(i, 0, true, null, list)).getText().toString());
        }
    }

    @Test
    public void settingsShowLocalLabelsEnableGroupsWithAnAreaAndApplyOnReturn() throws Exception {
        // The stored value is the English word, not a list entry; the test expects it to be read
        // as terrain.
        setting(R.string.pref_key_map_type_list, "Terrain");
        start();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map().getMapType());
        select(R.string.menu_setting_display);
        MapPreferenceActivity screen = open(MapPreferenceActivity.class);
        PreferenceFragment settings = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference mapType = (ListPreference) settings.findPreference(string(R.string.pref_key_map_type_list));
        // The summary shows the local entry at index 2, not the stored English word.
        assertEquals(entry(R.array.map_type_list, 2), mapType.getSummary());
        CheckBoxPreference shrines = (CheckBoxPreference) settings.findPreference(string(R.string.pref_key_shrine_temple));
        // The place groups stay disabled while no area is chosen, and they become enabled as soon
        // as an area is set, before the screen closes.
        assertFalse(shrines.isEnabled());

        ((ListPreference) settings.findPreference(string(R.string.pref_key_area_list))).setValue(entry(R.array.pre_area_list, 13));
        assertTrue(shrines.isEnabled());
        mapType.setValue(entry(R.array.map_type_list, 0));
        ((CheckBoxPreference) settings.findPreference(string(R.string.pref_key_traffic_jam))).setChecked(true);
        // Map type, traffic and the six spots of area 13 take effect when the screen hands control
        // back to the map.
        close(screen);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
        assertTrue(map().isTrafficEnabled());
        assertEquals(6, markers().size());
    }

    @Test
    public void deleteAllEmptiesTheTableAndLeavesTheSpots() throws Exception {
        setting(R.string.pref_key_area_list, entry(R.array.pre_area_list, 13));
        insert("散歩", "", "", 35.5, 139.5, "1700000000000");
        start();
        // Six spots of the area plus the one own pin.
        assertEquals(7, markers().size());
        select(R.string.menu_title_all_delete);
        // The confirm dialog's delete action sits on the neutral button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(0, DBSqLite.getInstance(context).getItemCount());
        // Deleting all removes the rows and the own pins, while the spots, read from the area
        // file, stay.
        assertEquals(6, markers().size());
        assertNull(marker("散歩"));
    }

    @Test
    public void deleteAllWithNoPinsSaysThereAreNone() throws Exception {
        start();
        select(R.string.menu_title_all_delete);
        assertEquals(string(R.string.db_noPin), ShadowToast.getTextOfLatestToast());
        // With an empty table no confirm dialog is built.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void introductionOpensTheMarket() throws Exception {
        start();
        select(R.string.menu_title_introduction);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market link comes from a string resource, so only the intent's action and data are
        // checked.
        assertEquals(string(R.string.menu_market_url), intent.getDataString());
    }

    @Test
    public void spotsOfTheAreaShowWithTheirIconsAndAnUncheckedGroupGoes() throws Exception {
        setting(R.string.pref_key_area_list, entry(R.array.pre_area_list, 13));
        start();
        // A TreeMap sorts by title, so the expected text does not depend on marker order.
        TreeMap<String, String> icons = new TreeMap<String, String>();
        for (Marker marker : markers()) {
            icons.put(marker.getTitle(), icon(marker));
        }
        assertEquals("{上野動物園=circle_zoo, 新宿御苑=circle_green, 明治神宮=circle_shrine, 東京スカイツリー=circle_observation_deck,"
                + " 東京国立博物館=circle_museum_astro, 東京駅丸の内駅舎=circle_historical_building}", icons.toString());

        select(R.string.menu_setting_display);
        MapPreferenceActivity screen = open(MapPreferenceActivity.class);
        PreferenceFragment settings = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        ((CheckBoxPreference) settings.findPreference(string(R.string.pref_key_leisure))).setChecked(false);
        close(screen);
        // Unchecking the leisure group removes its one spot here, the zoo, leaving five.
        assertEquals(5, markers().size());
        assertNull(marker("上野動物園"));
    }

    @Test
    public void noSignalAlertComesWithWifiOffButNotOnAGoodWifi() throws Exception {
        start();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        // With Wi-Fi at -50 dBm a zero GSM signal raises no alert.
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        signal(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        wifiState(WifiManager.WIFI_STATE_DISABLED);
        // With Wi-Fi off, the same zero signal raises the alert.
        signal(0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.warn_wave_title), shadowOf(alert).getTitle());
        signal(0);
        // A further low reading reuses the alert already showing instead of adding a second one.
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(alert.isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void adViewSitsInTheContent50dpHigh() throws Exception {
        start();
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        View ad = content.getChildAt(content.getChildCount() - 1);
        assertTrue(ad instanceof AdView);
        // xhdpi has a density of 2, so a height of 50 dp is 100 px.
        assertEquals(100, ad.getLayoutParams().height);
    }
}
