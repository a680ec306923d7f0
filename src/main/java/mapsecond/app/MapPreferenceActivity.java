/*
 * Hosts the map settings screen: the activity places a PreferenceFragment in its content view and
 * reports RESULT_OK immediately. The fragment inflates the preference XML, logs changes to two
 * check boxes, and shows each list preference's stored value as its summary, turning a stored
 * foreign label into the matching local one. It also enables or disables the six category check
 * boxes according to whether the first area entry is selected. This happens when the fragment is
 * created and, through a shared-preference listener that is registered only between onResume and
 * onPause, whenever the area list changes.
 */
package mapsecond.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import mapsecond.util.Logger;

public class MapPreferenceActivity extends Activity {
    private MapPreferenceFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.debug, getClass().getName(), "onCreate");
        fragment = new MapPreferenceFragment();
        // Replacing android.R.id.content puts the fragment in place of the activity's root
        // content, so the activity needs no layout of its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();

        // The result intent carries no data. Setting the result here means the caller sees
        // RESULT_OK however the screen is left.
        Intent retIntent = new Intent();
        setResult(Activity.RESULT_OK, retIntent);
    }

    public static class MapPreferenceFragment extends PreferenceFragment {
        /**
         * The listener is held in a field so that onPause can unregister the same instance.
         * SharedPreferences keeps only a weak reference to registered listeners, and the field
         * keeps this one reachable.
         */
        private SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                Logger.log(Logger.debug, getClass().getName(), "onSharedPreferenceChaged key: " + key);

                try {
                    // ソート項目の有効/無効設定 (エリアリスト変更時にコール)
                    if (key.equals(getResources().getString(R.string.pref_key_area_list))) {
                        setSortVisibility();
                    }
                } catch (Exception e) {
                    Logger.log(Logger.error, getClass().getName(), "----------onSharedPreferenceChanged--------- error!!! :" + e.toString());
                }
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Logger.log(Logger.debug, getClass().getName(), "onCreate");

            try {
                // This must run before any findPreference call, because the preferences exist only
                // after the XML is inflated. If it fails, the single catch skips all the setup
                // below.
                addPreferencesFromResource(R.xml.map_preference);

                // The two check-box listeners only log and return true, which lets each new value
                // be saved.
                CheckBoxPreference checkBoxPresentLocation = (CheckBoxPreference) findPreference(getString(R.string.pref_key_get_adress));
                checkBoxPresentLocation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        Logger.log(Logger.debug, getClass().getName(), "CheckBoxPreference onPreferenceChange newValue: " + newValue.toString());
                        return true;
                    }
                });

                CheckBoxPreference checkBoxTrafficJam = (CheckBoxPreference) findPreference(getString(R.string.pref_key_traffic_jam));
                checkBoxTrafficJam.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        Logger.log(Logger.debug, getClass().getName(), "CheckBoxPreference onPreferenceChange newValue: " + newValue.toString());
                        return true;
                    }
                });

                //長押しリストのsummary設定
                int[] longTapPreArray = {R.array.long_tap_list, R.array.long_tap_foreign_list, R.string.pref_key_long_tap_list};
                setListSummary(longTapPreArray);

                //マップ種別のsummary設定
                int[] mapTypePreArray = {R.array.map_type_list, R.array.map_type_foreign_list, R.string.pref_key_map_type_list};
                setListSummary(mapTypePreArray);

                //エリアリストのsummary設定
                int[] areaPreArray = {R.array.pre_area_list, R.array.pre_area_foreign_list, R.string.pref_key_area_list};
                setListSummary(areaPreArray);

                // 画面表示時のソート項目の有効/無効設定
                setSortVisibility();

            } catch (Exception e) {
                Logger.log(Logger.error, getClass().getName(), "----------onCreate--------- error!!! :" + e.toString());
            }
        }

        /**
         * Sets the summary to the stored value, then replaces it with the local label at the same
         * index as a matching foreign label. For example, a stored value equal to foreignStr[2]
         * gives the summary localStr[2]. Matching is skipped when there are fewer local labels
         * than foreign ones, and the raw value stays shown.
         */
        private void setListSummary(int[] rList) {
            Logger.log(Logger.debug, getClass().getName(), "setListSummary");
            try {
                // 表示する文字列の配列
                String[] localStr = getResources().getStringArray(rList[0]);
                String[] foreignStr = getResources().getStringArray(rList[1]);

                final ListPreference listPref = (ListPreference) findPreference(getString(rList[2]));
                // The log line reads element 0 of both the entries and the foreign array. An empty
                // array throws here, and the catch then skips the rest, including attaching the
                // change listener.
                Logger.log(Logger.debug, getClass().getName(), "onCreate listPref.getValue(): " + listPref.getValue() + " listPref.getEntries()[0]: " + listPref.getEntries()[0] + " foreignStr[0]: " + foreignStr[0]);
                // With no stored value, the summary is left unchanged.
                if (listPref.getValue() != null) {
                    listPref.setSummary(listPref.getValue());
                    // 表示する文字列から該当するローカルな文言を表示
                    if (localStr.length >= foreignStr.length) {
                        for (int i = 0; i < foreignStr.length; i++) {
                            if (foreignStr[i].equals(listPref.getValue())) {
                                listPref.setSummary(localStr[i]);
                            }
                        }
                    }
                }

                // After a change, the summary shows newValue as stored, without the local-label
                // translation applied at creation.
                listPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        preference.setSummary(newValue.toString());
                        Logger.log(Logger.debug, getClass().getName(), "ListPreference1 onPreferenceChange newValue: " + newValue.toString());
                        return true;
                    }
                });
            } catch (Exception e) {
                Logger.log(Logger.error, getClass().getName(), "----------setListSummary--------- error!!! :" + e.toString());
            }
        }

        @Override
        public void onResume() {
            super.onResume();  // Always call the superclass method first

            // Set up a listener whenever a key changes
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this.listener);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Unregisters the same field instance added in onResume, so area changes are handled
            // only while the fragment is resumed.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this.listener);
        }

        /**
         * Only the enabled state of the six category boxes changes here; they stay shown either
         * way. The value is compared with the first entry of both the local and the foreign area
         * arrays.
         */
        final void setSortVisibility() {
            // The area preference is looked up outside the try, so a missing preference throws to
            // the caller, where onCreate and the change listener each catch it. A null value
            // throws inside the try, is only logged, and leaves the boxes as they were.
            final ListPreference area = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(R.string.pref_key_area_list));
            Logger.log(Logger.debug, getClass().getName(), "setSortVisibility area.getValue(): " + area.getValue());

            try {
                // ソート対象のリスト
                String[] areaArray = getResources().getStringArray(R.array.pre_area_list);
                String[] foreignArray = getResources().getStringArray(R.array.pre_area_foreign_list);
                int[] sortArray = {R.string.pref_key_shrine_temple,
                        R.string.pref_key_museum,
                        R.string.pref_key_historic_spot,
                        R.string.pref_key_leisure,
                        R.string.pref_key_picturesque_scenery,
                        R.string.pref_key_sightseeing_etc};

                // 先頭のエリアが選択されている場合はソート項目を無効化する
                // The stored value may be its local label or its English one, as PreferenceInfo reads it.
                if (area.getValue().equals(areaArray[0]) || area.getValue().equals(foreignArray[0])) {
                    for (int i = 0; i < sortArray.length; i++) {
                        setVisibilityCheckBox(sortArray[i], false);
                    }
                } else {
                    for (int i = 0; i < sortArray.length; i++) {
                        setVisibilityCheckBox(sortArray[i], true);
                    }
                }
            } catch (Exception e) {
                Logger.log(Logger.error, getClass().getName(), "----------setSortVisibility--------- error!!! :" + e.toString());
            }
        }

        /**
         * Despite its name, this method toggles only the enabled state. The guards skip setEnabled
         * when the box is already in the requested state.
         */
        private void setVisibilityCheckBox(int key, boolean visible) {
            Logger.log(Logger.debug, getClass().getName(), "setVisibilityCheckBox key: " + getResources().getString(key) + " visible: " + visible);
            CheckBoxPreference check = (CheckBoxPreference) getPreferenceScreen().findPreference(getResources().getString(key));
            if (visible) {
                if (!check.isEnabled()) {
                    check.setEnabled(true);
                }
            } else {
                if (check.isEnabled()) {
                    check.setEnabled(false);
                }
            }
        }
    }
}
