/*
 * Loads user settings from the default SharedPreferences into fields. It also keeps the last map
 * position in a separate private preference file named by pref_key_shared. init writes defaults
 * for three list settings that have never been stored. setAll then reloads every setting, and the
 * getters return the loaded values. List settings are stored as display strings and turned into
 * indexes by getPreferenceListNo, which accepts an entry from either of two string arrays. The map
 * type, traffic, area and layer setters compare the new value with the previous one and set a
 * change flag, which the isXxxChange getters report until that setter runs again.
 */
package mapsecond.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import mapsecond.app.MainActivity;
import mapsecond.app.R;

public class PreferenceInfo {

    /**
     * Index values that getPreLongTap returns. They are positions in the long-tap string arrays.
     */
    public static final int LT_REGISTERPOINT = 0;
    public static final int LT_STREETVIEW = 1;
    public static final int LT_NOITEM = 2;

    /**
     * Index values that getMapType returns. They are positions in the map-type string arrays, and
     * MT_Satellite is also the default position.
     */
    public static final int MT_Normal = 0;
    public static final int MT_Satellite = 1;
    public static final int MT_Terrain = 2;
    public static final int MT_Hybrid = 3;

    private boolean mIsGettingAdress;
    private boolean mIsTrafficJam;
    private boolean mIsSearchAnime;
    private int mPreLongTap;
    private int mPreMapType;
    private int mPreArea;

    private SharedPreferences mPref;

    private Context mContext;

    /**
     * Keys of the six layer switches. Their order defines the order of the array that
     * getPreferenceLayer returns.
     */
    private int[] mPrefKey = new int[] {
            R.string.pref_key_shrine_temple,
            R.string.pref_key_museum,
            R.string.pref_key_historic_spot,
            R.string.pref_key_leisure,
            R.string.pref_key_picturesque_scenery,
            R.string.pref_key_sightseeing_etc,
    };

    //  前回から変更があったときのみに更新を掛ける
    private boolean mIsMapTypeChange = true;
    private boolean mIsTrafficJamChange = true;
    private boolean mIsAreaChange = true;
    private boolean mIsLayerBoolChange = true;
    /**
     * Starts all false, while layer switches default to true. So the first setPreferenceLayer
     * reports a change unless every switch is stored as false.
     */
    private boolean[] mLayerBool;

    /**
     * コンストラクタ.
     */
    public PreferenceInfo(Context context) {
        mContext = context;
        // A private file holding only the saved location and zoom. The other settings come from
        // the default preferences.
        mPref = context.getSharedPreferences(context.getString(R.string.pref_key_shared), Context.MODE_PRIVATE);
        mLayerBool = new boolean[mPrefKey.length];
    }

    /**
     * プリファレンスの初期化.
     */
    public void init() {
        Logger.log(Logger.debug, getClass().getName(), "init");
        try {
            SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(mContext);
            // A default of "" means the key was never stored, which the isEmpty checks below
            // detect.
            String prefLongTap = share.getString(mContext.getString(R.string.pref_key_long_tap_list), "");
            Logger.log(Logger.debug, getClass().getName(), "init prefLongTap:" + prefLongTap);
            String prefMap = share.getString(mContext.getString(R.string.pref_key_map_type_list), "");
            Logger.log(Logger.debug, getClass().getName(), "init prefMap:" + prefMap);
            String prefArea = share.getString(mContext.getString(R.string.pref_key_area_list), "");
            Logger.log(Logger.debug, getClass().getName(), "init prefArea:" + prefArea);

            // Only missing keys get a default, written as the first array entry, so a value the
            // user has already chosen is never overwritten.
            if (prefLongTap.isEmpty()) {
                String[] longTapArray = mContext.getResources().getStringArray(R.array.long_tap_list);
                SharedPreferences.Editor editor = share.edit();
                editor.putString(mContext.getString(R.string.pref_key_long_tap_list), longTapArray[0]);
                // commit writes synchronously, so setAll called right after init reads the stored
                // default.
                editor.commit();
                Logger.log(Logger.debug, getClass().getName(), "init prefLongTap default");
            }

            if (prefMap.isEmpty()) {
                String[] mapTypeArray = mContext.getResources().getStringArray(R.array.map_type_list);
                SharedPreferences.Editor editor = share.edit();
                // Must stay in step with the default passed in setMapType.
                editor.putString(mContext.getString(R.string.pref_key_map_type_list), mapTypeArray[MT_Satellite]);
                editor.commit();
                Logger.log(Logger.debug, getClass().getName(), "init prefMap default");
            }

            if (prefArea.isEmpty()) {
                String[] areaArray = mContext.getResources().getStringArray(R.array.pre_area_list);
                SharedPreferences.Editor editor = share.edit();
                editor.putString(mContext.getString(R.string.pref_key_area_list), areaArray[0]);
                editor.commit();
                Logger.log(Logger.debug, getClass().getName(), "init prefArea default");
            }
        } catch (Exception e) {
            // A failure here, for example an empty string array, is only logged, and the remaining
            // defaults may be left unwritten.
            Logger.log(Logger.error, getClass().getName(), "----------init--------- error!!! :" + e.toString());
        }
    }

    /**
     * 全プリファレンスの設定.
     */
    public void setAll() {
        // Reloads every setting in one pass, which also refreshes all four change flags.
        setGettingAdress();
        setPreLongTap();
        setMapType();
        setTraffcJam();
        setSearchAnime();
        setArea();
        setPreferenceLayer();
    }

    /**
     * プリファレンスの設定(アドレス取得情報).
     */
    public void setGettingAdress() {
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Address lookup defaults to on when the key is absent.
        mIsGettingAdress = share.getBoolean(mContext.getString(R.string.pref_key_get_adress), true);
    }

    /**
     * アドレス取得情報プリファレンスの取り出し.
     *
     * @return mIsGettingAdress
     */
    public boolean isGettingAdress() {
        Logger.log(Logger.debug, getClass().getName(), "isGettingAdress");
        return mIsGettingAdress;
    }

    /**
     * プリファレンスの設定(ロングタップ).
     */
    public void setPreLongTap() {
        // Holds the native list, the foreign list and the preference key, in the order
        // getPreferenceListNo reads them.
        int[] rLongTap = new int[]{
                R.array.long_tap_list,
                R.array.long_tap_foreign_list,
                R.string.pref_key_long_tap_list
        };
        // An unstored or unrecognized value falls back to LT_REGISTERPOINT.
        mPreLongTap = getPreferenceListNo(rLongTap, LT_REGISTERPOINT);
        Logger.log(Logger.debug, getClass().getName(), "setPreLongTap mPreLongTap: " + mPreLongTap);
    }

    /**
     * ロングタッププリファレンスの取り出し.
     *
     * @return mPreLongTap
     */
    public int getPreLongTap() {
        return mPreLongTap;
    }

    /**
     * プリファレンスの設定(地図種別)
     */
    public void setMapType() {
        int[] rMapType = new int[]{
                R.array.map_type_list,
                R.array.map_type_foreign_list,
                R.string.pref_key_map_type_list
        };
        int mapType = getPreferenceListNo(rMapType, MT_Satellite);
        Logger.log(Logger.debug, getClass().getName(), "setMapType mapType: " + mapType);
        // The flag is recomputed on every call, so it reflects only the difference from the
        // previous setMapType call.
        mIsMapTypeChange = false;
        if (mPreMapType != mapType) {
            mIsMapTypeChange = true;
        }
        mPreMapType = mapType;
    }

    /**
     * 地図種別プリファレンスの取り出し.
     *
     * @return mPreMapType
     */
    public int getMapType() {
        return mPreMapType;
    }

    /**
     * プリファレンスの設定(渋滞表示設定).
     */
    public void setTraffcJam() {
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Traffic display defaults to off, unlike the other boolean settings, which default to on.
        boolean trafficJam = share.getBoolean(mContext.getString(R.string.pref_key_traffic_jam), false);
        mIsTrafficJamChange = false;
        if (mIsTrafficJam != trafficJam) {
            mIsTrafficJamChange = true;
        }
        mIsTrafficJam = trafficJam;
    }

    /**
     * 渋滞表示設定プリファレンスの取り出し.
     *
     * @return mIsTrafficJam
     */
    public boolean isTraffcJam() {
        return mIsTrafficJam;
    }

    /**
     * プリファレンスの設定(検索直後のアニメーション).
     */
    public void setSearchAnime() {
        Logger.log(Logger.debug, getClass().getName(), "setSearchAnime");
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(mContext);
        mIsSearchAnime = share.getBoolean(mContext.getString(R.string.pref_key_search_anime), true);
    }

    /**
     * 検索直後のアニメーションプリファレンスの取り出し.
     *
     * @return mIsSearchAnime
     */
    public boolean isSearchAnime() {
        Logger.log(Logger.debug, getClass().getName(), "isSearchAnime");
        return mIsSearchAnime;
    }

    /**
     * プリファレンスの設定(地域フィルター).
     */
    public void setArea() {
        Logger.log(Logger.debug, getClass().getName(), "setArea mIsAreaChange:" + mIsAreaChange);
        int[] rArea = new int[]{
                R.array.pre_area_list,
                R.array.pre_area_foreign_list,
                R.string.pref_key_area_list
        };
        // The area default is index 0, which matches the first entry that init writes.
        int area = getPreferenceListNo(rArea, 0);
        mIsAreaChange = false;
        if (mPreArea != area) {
            mIsAreaChange = true;
        }
        mPreArea = area;
        Logger.log(Logger.debug, getClass().getName(), "setArea_end mPreArea: " + mPreArea + " mIsAreaChange:" + mIsAreaChange);
    }

    /**
     * 地域フィルタープリファレンスの取り出し.
     *
     * @return mPreArea
     */
    public int getArea() {
        return mPreArea;
    }

    /**
     * プリファレンスの取得
     */
    private int getPreferenceListNo(int[] rList, int def) {
        // Reads the stored string, falling back to str[def] when it is absent. It then returns the
        // first index i whose entry in either array equals that string, so a stored value equal to
        // the second entry of either list gives 1. No match gives def, and if the native array is
        // longer than the foreign one, the search is skipped and def is returned.
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(mContext);
        String[] str = mContext.getResources().getStringArray(rList[0]);
        String[] foreignStr = mContext.getResources().getStringArray(rList[1]);
        String preferenceStr = share.getString(mContext.getString(rList[2]), str[def]);
        if (str.length <= foreignStr.length) {
            for (int i = 0; i < foreignStr.length; i++) {
                if (preferenceStr.equals(str[i]) || preferenceStr.equals(foreignStr[i])) {
                    return i;
                }
            }
        }
        return def;
    }

    /**
     * プリファレンスの設定(表示マーカー)
     */
    public void setPreferenceLayer() {
        // Each of the six keys defaults to true. The change flag is set if any position differs
        // from the previous call's value.
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean[] layerBool = new boolean[mPrefKey.length];
        mIsLayerBoolChange = false;
        for (int i = 0; i < mPrefKey.length; i++) {
            layerBool[i] = share.getBoolean(mContext.getString(mPrefKey[i]), true);
            if (layerBool[i] != mLayerBool[i]) {
                mIsLayerBoolChange = true;
            }
            // The stored array is updated in place, element by element.
            mLayerBool[i] = layerBool[i];
        }
    }

    /**
     * 表示マーカーのプリファレンスの取り出し.
     *
     * @return マーカー表示フラグの配列
     */
    public boolean[] getPreferenceLayer() {
        // Returns the field itself, not a copy, so the next setPreferenceLayer call changes the
        // contents the caller holds.
        return mLayerBool;
    }

    /**
     * MapTypeの変化を取得
     *
     * @return mIsMapTypeChange
     */
    public boolean isMapTypeChange() {
        return mIsMapTypeChange;
    }

    /**
     * TraffcJamの変化を取得
     *
     * @return mIsTrafficJamChange
     */
    public boolean isTrafficJamChange() {
        return mIsTrafficJamChange;
    }

    /**
     * Area変化を取得
     *
     * @return mIsAreaChange
     */
    public boolean isAreaChange() {
        return mIsAreaChange;
    }

    /**
     * レイヤー種別の変化を取得
     *
     * @return mIsLayerBoolChange
     */
    public boolean isLayerBoolChange() {
        return mIsLayerBoolChange;
    }

    /**
     * プリファレンスの設定（場所情報）
     */
    public void setPreferenceLocation(String latitude, String longitude, float zoom) {
        Logger.log(Logger.debug, getClass().getName(), "setPreferenceLocation latitude: " + latitude + " longitude:"
                + longitude + " zoom:" + zoom);
        try {
            // The location is saved as two strings plus a float zoom, and commit writes it
            // synchronously.
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(mContext.getString(R.string.pref_key_latitude), latitude);
            editor.putString(mContext.getString(R.string.pref_key_longitude), longitude);
            editor.putFloat(mContext.getString(R.string.pref_key_zoom), zoom);
            editor.commit();
        } catch (Exception e) {
            Logger.log(Logger.error, getClass().getName(), "----------setPreferenceLocation--------- error!!! :"
                    + e.toString());
        }
    }

    /**
     * 現在位置(緯度)のプリファレンスを取り出し。
     *
     * @return 緯度の文字列
     */
    public String getLatitude() {
        // Returns "" until setPreferenceLocation has stored a value; getLongitude does the same.
        return mPref.getString(mContext.getString(R.string.pref_key_latitude), "");
    }

    /**
     * 現在位置(経度)のプリファレンスを取り出し。
     *
     * @return 経度の文字列
     */
    public String getLongitude() {
        return mPref.getString(mContext.getString(R.string.pref_key_longitude), "");
    }

    /**
     * 現在位置(ズーム)のプリファレンスを取り出し。
     *
     * @return ズーム
     */
    public float getZoom() {
        // The initial zoom is used until a position has been saved.
        return mPref.getFloat(mContext.getString(R.string.pref_key_zoom), MainActivity.INIT_ZOOM);
    }

}
