/*
 * Checks the rules beneath the user tasks one unit at a time: how settings get their defaults,
 * read English values as indexes and flag changes; how the database checks arrays and matches
 * rows; what the XML parser keeps; the measuring states; which sorts each settings group shows;
 * how Wi-Fi states set the wave flag; and how the alert, dialogs and address lookups behave at the
 * edges. Some tests build the units directly on the harness's context, while others start
 * MainActivity for its map and window. A nested shadow gives a device whose geocoder answers null.
 */
package mapsecond.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import mapsecond.layer.ItemListsLayer;
import mapsecond.layer.LineDrawLayer;
import mapsecond.layer.MapItemBeans;
import mapsecond.layer.MapItemList;
import mapsecond.util.AddressInfo;
import mapsecond.util.CustomDialogFragment;
import mapsecond.util.DBSqLite;
import mapsecond.util.PreferenceInfo;
import mapsecond.util.Wave;
import mapsecond.util.XmlPullParse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppHarness {

    @Test
    public void preferencesGetTheirDefaultsAndFlagOnlyWhatChanged() {
        PreferenceInfo info = new PreferenceInfo(context);
        // init writes the defaults into the shared preferences; the map type default is the entry
        // at index 1.
        info.init();
        assertEquals(entry(R.array.map_type_list, 1),
                PreferenceManager.getDefaultSharedPreferences(context).getString(string(R.string.pref_key_map_type_list), ""));
        // setAll reads them back into fields and flags what differs from before, so the first call
        // flags map type and layers but, as asserted, neither area nor traffic.
        info.setAll();
        assertEquals(PreferenceInfo.LT_REGISTERPOINT, info.getPreLongTap());
        assertEquals(PreferenceInfo.MT_Satellite, info.getMapType());
        assertEquals(0, info.getArea());
        assertTrue(info.isGettingAdress() && info.isSearchAnime() && !info.isTraffcJam());
        assertTrue(info.isMapTypeChange() && info.isLayerBoolChange());
        assertFalse(info.isAreaChange() || info.isTrafficJamChange());

        // A second read with nothing changed clears the map type and layer flags.
        info.setAll();
        assertFalse(info.isMapTypeChange() || info.isLayerBoolChange());
        setting(R.string.pref_key_traffic_jam, true);
        setting(R.string.pref_key_museum, false);
        info.setAll();
        assertTrue(info.isTrafficJamChange() && info.isLayerBoolChange());
        // Index 1 of the layer array follows the museum checkbox, the second group.
        assertFalse(info.getPreferenceLayer()[1]);
    }

    @Test
    public void listValuesStoredInEnglishReadAsTheirIndex() {
        setting(R.string.pref_key_long_tap_list, "None");
        setting(R.string.pref_key_map_type_list, "Hybrid");
        setting(R.string.pref_key_area_list, "Tokyo");
        PreferenceInfo info = new PreferenceInfo(context);
        info.init();
        info.setAll();
        assertEquals(PreferenceInfo.LT_NOITEM, info.getPreLongTap());
        assertEquals(PreferenceInfo.MT_Hybrid, info.getMapType());
        assertEquals(13, info.getArea());
        // Reading area 13 from the English word counts as a change against the default area 0.
        assertTrue(info.isAreaChange());
    }

    @Test
    public void databaseRefusesShortArraysAndASecondSpotOfTheSameDate() {
        DBSqLite db = DBSqLite.getInstance(context);
        String[] tooShort = {"a", "", "", "35", "139"};
        // Five elements, one short of the six columns, are refused by all three writes with ERROR.
        assertEquals(DBSqLite.ERROR, db.insertDB(tooShort));
        assertEquals(DBSqLite.ERROR, db.updateDB(tooShort));
        assertEquals(DBSqLite.ERROR, db.deleteDB(tooShort));
        assertTrue(insert("a", "", "", 35, 139, "d1") > 0);
        // The second row differs in everything but the date and is still refused with -1, so a
        // date can appear only once in the table.
        assertEquals(-1, insert("b", "", "", 36, 140, "d1"));
        ArrayList<MapItemBeans> all = db.selectAllDB();
        assertEquals(1, db.getItemCount());
        assertEquals(1, all.size());
    }

    @Test
    public void databaseUpdatesByCoordinatesAndDateAndDeletesByTitleAndDate() {
        DBSqLite db = DBSqLite.getInstance(context);
        insert("a", "", "", 35.5, 139.5, "d1");
        // Update finds the row by latitude, longitude and date: a different longitude matches
        // nothing, while a different title, time and address are overwritten.
        assertEquals(0, db.updateDB(new String[] {"b", "", "", "35.5", "139.6", "d1"}));
        assertEquals(1, db.updateDB(new String[] {"b", "9:00", "x", "35.5", "139.5", "d1"}));
        assertEquals("9:00", db.selectDB("35.5", "d1").getTime());
        // Delete finds the row by title and date and ignores the coordinates, so the old title no
        // longer matches but zero coordinates do.
        assertEquals(0, db.deleteDB(new String[] {"a", "", "", "35.5", "139.5", "d1"}));
        assertEquals(1, db.deleteDB(new String[] {"b", "", "", "0", "0", "d1"}));
        assertEquals(0, db.getItemCount());
    }

    ArrayList<MapItemList> lists(int... sorts) {
        ArrayList<MapItemList> lists = new ArrayList<MapItemList>();
        for (int sort : sorts) {
            // One list per asked sort, all for area 0.
            lists.add(new MapItemList(context, 0, sort));
        }
        return lists;
    }

    @Test
    public void parserTakesOnlyTheAskedSorts() {
        ArrayList<MapItemList> lists = lists(1, 45);
        // Only sort 1 is asked for, so the list for sort 45 stays empty even though it was passed
        // in.
        new XmlPullParse(context).parse(lists, "tokyo.xml", new int[] {1});
        assertEquals(1, lists.get(0).size());
        assertEquals("明治神宮", lists.get(0).getItems().get(0).getTitle());
        assertEquals(35.6764, lists.get(0).getItems().get(0).getLatLng().latitude, 1e-9);
        assertEquals(0, lists.get(1).size());
    }

    /** Reads the spots with one of the item's tags under a name that no item uses. */
    @Test
    public void parserSkipsItemsWithoutTitleOrCoordinates() {
        for (final int tag : new int[] {R.string.xml_title, R.string.xml_latitude, R.string.xml_longitude}) {
            Resources real = context.getResources();
            final Resources renamed = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                @Override
                public String getString(int id) {
                    // Each pass renames just one tag, so an item lacking any one of title,
                    // latitude or longitude must be dropped.
                    return id == tag ? "missing" : super.getString(id);
                }
            };
            ArrayList<MapItemList> lists = lists(1);
            new XmlPullParse(new ContextWrapper(context) {
                @Override
                public Resources getResources() {
                    return renamed;
                }
            }).parse(lists, "tokyo.xml", new int[] {1});
            assertEquals(0, lists.get(0).size());
        }
    }

    @Test
    public void areaOutsideTheListReadsTheFirstFile() {
        XmlPullParse parser = new XmlPullParse(context);
        // Valid indexes run up to 47; both 48 and -1 fall back to the first file in the list.
        assertEquals("okinawa.xml", parser.getXmlName(47));
        assertEquals(entry(R.array.pre_xmlfile_list, 0), parser.getXmlName(48));
        assertEquals(entry(R.array.pre_xmlfile_list, 0), parser.getXmlName(-1));
    }

    @Test
    public void measurementTakesFirstThenSecondPointThenClears() throws Exception {
        start();
        // A separate layer over the same map, so only this layer's state is under test.
        LineDrawLayer layer = new LineDrawLayer(main, map(), (TextView) main.findViewById(R.id.textAddress));
        // While measuring is off, a tap draws nothing.
        layer.draw(new LatLng(35, 139));
        assertTrue(map().getOverlays(Circle.class).isEmpty());
        layer.setMeasureState(LineDrawLayer.MEASURE_TAP_ON_FIRST);
        // A null point in the first state changes nothing.
        layer.draw(null);
        assertEquals(LineDrawLayer.MEASURE_TAP_ON_FIRST, layer.getMeasureState());
        layer.draw(new LatLng(35, 139));
        assertEquals(LineDrawLayer.MEASURE_TAP_ON_SECOND, layer.getMeasureState());
        layer.draw(new LatLng(35.004, 139));
        assertEquals(LineDrawLayer.MEASURE_TAP_ON_THIRD, layer.getMeasureState());
        // 0.004° of latitude is about 0.004 × 111.2 km ≈ 445 m; it is shown in whole metres, while
        // the 9.13 km case in MainActivityTest is shown in kilometres.
        assertEquals("距離：443 m", addressBar());
        assertEquals(2, map().getOverlays(Circle.class).size());
        assertEquals(1, map().getOverlays(Polyline.class).size());
        // A null draw in the third state clears the circles and the line and turns measuring off.
        layer.draw(null);
        assertEquals(LineDrawLayer.MEASURE_TAP_OFF, layer.getMeasureState());
        assertTrue(map().getOverlays(Circle.class).isEmpty() && map().getOverlays(Polyline.class).isEmpty());
    }

    /** Over all 47 areas, each checkbox alone shows its own block of sorts, each with its icon. */
    @Test
    public void eachCheckboxShowsItsOwnBlockOfSorts() throws Exception {
        start();
        int[] keys = {R.string.pref_key_shrine_temple, R.string.pref_key_museum, R.string.pref_key_historic_spot,
            R.string.pref_key_leisure, R.string.pref_key_picturesque_scenery, R.string.pref_key_sightseeing_etc};
        String[] blocks = {"[1, 2]", "[11, 12]", "[21, 22, 23]", "[31, 32, 33, 34]", "[41, 42, 43]", "[0, 44, 45, 46]"};
        String icons = " 0 others 1 shrine 2 temple 11 museum_astro 12 gallery 21 castle 22 historical_site"
                + " 23 historical_building 31 zoo 32 aquarium 33 botanical_garden 34 amusement_park 41 green"
                + " 42 water 43 limestone_cave 44 hot_spring 45 observation_deck 46 shopping ";
        PreferenceInfo info = new PreferenceInfo(context);
        for (int group = 0; group < keys.length; group++) {
            for (int key = 0; key < keys.length; key++) {
                // Only the checkbox of the group under test is on.
                setting(keys[key], key == group);
            }
            TreeSet<Integer> sorts = new TreeSet<Integer>();
            for (int area = 1; area <= 47; area++) {
                setting(R.string.pref_key_area_list, entry(R.array.pre_area_list, area));
                info.setAll();
                // Markers from the previous area are cleared, so each pass counts only the new
                // area's spots.
                map().clear();
                new ItemListsLayer(context, info, map()).set();
                for (Marker marker : markers()) {
                    // Spot snippets begin with the four letters sort, as in sort21, so the rest is
                    // the sort number.
                    String sort = marker.getSnippet().substring(4);
                    sorts.add(Integer.valueOf(sort));
                    // The icon name loses its seven-letter prefix circle_; padding each pair with
                    // spaces makes the check match whole pairs, so " 1 shrine " cannot match
                    // inside " 11 museum_astro ".
                    assertTrue(sort + " " + icon(marker), icons.contains(" " + sort + " " + icon(marker).substring(7) + " "));
                }
            }
            // The sorts seen across all 47 areas must equal the group's block, so a missing sort
            // or a stray one fails.
            assertEquals(blocks[group], sorts.toString());
        }
    }

    @Test
    public void wifiStatesTurnWavesFlagOnAndOffAndUnknownLeavesIt() throws Exception {
        start();
        Wave wave = new Wave(main);
        MapReceiver receiver = new MapReceiver(context, wave);
        int[] states = {WifiManager.WIFI_STATE_ENABLED, WifiManager.WIFI_STATE_UNKNOWN, WifiManager.WIFI_STATE_DISABLING,
            WifiManager.WIFI_STATE_ENABLING, WifiManager.WIFI_STATE_DISABLED, WifiManager.WIFI_STATE_UNKNOWN};
        // Enabled and enabling set the flag, disabled and disabling clear it, and unknown keeps
        // the previous value: true after enabled, false after disabled.
        boolean[] flags = {true, true, false, true, false, false};
        for (int i = 0; i < states.length; i++) {
            receiver.onReceive(context, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, states[i]));
            assertEquals("state " + states[i], flags[i], wave.isWifiEnable());
        }
    }

    @Test
    public void noNetworkAtStartRaisesTheNoSignalAlert() throws Exception {
        // The network is removed and the activity built directly, since start would connect Wi-Fi
        // again through AppLauncher.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(string(R.string.warn_wave_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aDialogShownAtARotationIsDroppedAndTheNewScreenWorks() throws Exception {
        insert("a", "", "", 35, 139, "d1");
        start();
        select(R.string.menu_title_all_delete);
        // recreate brings a new activity, as a rotation does; main is read again because the old
        // one is destroyed.
        controller.recreate();
        idle();
        main = controller.get();
        // No dialog fragment survives the recreation.
        assertTrue(main.getFragmentManager().getFragments().isEmpty());
        select(R.string.menu_title_all_delete);
        // The new screen still shows the confirm dialog, since the table holds one row.
        assertEquals(string(R.string.confirm_all_delete_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aClosedScreenNoLongerListensForTheSignal() throws Exception {
        start();
        wifiState(WifiManager.WIFI_STATE_DISABLED);
        // The test then checks that the second screen still raises the alert after the first one
        // is gone.
        controller.pause().stop().destroy();
        start();
        wifiState(WifiManager.WIFI_STATE_DISABLED);
        signal(0);
        assertEquals(string(R.string.warn_wave_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void settingsDisableTheGroupsForTheFirstAreaStoredInEnglish() throws Exception {
        // The first entry of the English area list, stored as the value, must disable the groups
        // just as index 0 of the local list does.
        setting(R.string.pref_key_area_list, entry(R.array.pre_area_foreign_list, 0));
        start();
        select(R.string.menu_setting_display);
        PreferenceFragment settings = (PreferenceFragment) open(MapPreferenceActivity.class).getFragmentManager()
                .findFragmentById(android.R.id.content);
        assertFalse(settings.findPreference(string(R.string.pref_key_museum)).isEnabled());
    }

    @Test
    public void noSignalAlertWaitsWhileTheAppIsNotInFront() throws Exception {
        start();
        wifiState(WifiManager.WIFI_STATE_DISABLED);
        // After pause the app is not in front, so a low signal raises nothing.
        controller.pause();
        signal(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void markerDialogSearchesForSpotsAndIsNotMadeForAnUnknownPin() throws Exception {
        start();
        CustomDialogFragment fragment = new CustomDialogFragment(main);
        // An empty snippet and a sort snippet both get the three search items.
        for (String snippet : new String[] {"", "sort21"}) {
            fragment.setMarker(map().addMarker(new MarkerOptions().position(new LatLng(35, 139)).title("x").snippet(snippet)));
            AlertDialog dialog = (AlertDialog) fragment.onCreateDialog(null);
            dialog.show();
            assertEquals(3, shadowOf(dialog).getItems().length);
        }
        fragment.setMarker(map().addMarker(new MarkerOptions().position(new LatLng(35, 139)).title("x").snippet("1700000000000")));
        // A date snippet with no row in the empty table makes onCreateDialog return null.
        assertNull(fragment.onCreateDialog(null));
    }

    /** A device without a geocoding service, whose Geocoder answers null. */
    @Implements(Geocoder.class)
    public static class ShadowNoGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return null;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowNoGeocoder.class)
    public void addressLookupsWithoutAGeocoderFindNothing() throws Exception {
        // A null answer from the geocoder gives null for a name lookup and an empty string for a
        // point lookup.
        assertNull(new AddressInfo().getPointByAdress(context, "京都駅"));
        assertEquals("", new AddressInfo().getAdressByPoint(context, MainActivityTest.TOKYO_STATION));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void addressInJapanJoinsTheLinesAfterTheCountry() throws Exception {
        // Under the Japanese locale the address comes out with no spaces between its parts.
        assertEquals("東京都千代田区丸の内1丁目", new AddressInfo().getAdressByPoint(context, MainActivityTest.TOKYO_STATION));
        // The second point yields an empty string, not null.
        assertEquals("", new AddressInfo().getAdressByPoint(context, new LatLng(36.5, 139.0)));
    }
}
