/*
 * Follows Wi-Fi on/off by passing WIFI_STATE_CHANGED_ACTION broadcasts to the shared Wave object
 * as a boolean. getFilter supplies the filter this receiver handles, network-state broadcasts are
 * only logged, and any other action passes through without effect. Any exception, including one
 * from a null action, is caught and logged.
 */
package mapsecond.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import mapsecond.util.Logger;
import mapsecond.util.Wave;

public class MapReceiver extends BroadcastReceiver {
    private Context mContext;
    private Wave mWave;

    public MapReceiver(Context context, Wave wave) {
        Logger.log(Logger.debug, getClass().getName() ,"MapReceiver");
        // メンバ変数初期化
        mContext = context;
        mWave = wave;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.log(Logger.debug, getClass().getName() ,"onReceive intent.getAction(): " + intent.getAction());
        try {
            intent.getExtras();
            if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
                Logger.log(Logger.debug, getClass().getName(),"onReceive NETWORK_STATE_CHANGED_ACTION");
            } else if(intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int type = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                Logger.log(Logger.debug, getClass().getName(), "onReceive WIFI_STATE_CHANGED_ACTION EXTRA_WIFI_STATE: " + type);
                // Transitional states count with their end state: ENABLING counts as on and
                // DISABLING as off. UNKNOWN, which is also the default when the extra is missing,
                // leaves Wave unchanged.
                switch (type) {
                    case WifiManager.WIFI_STATE_ENABLING:
                    case WifiManager.WIFI_STATE_ENABLED:
                        // wifi設定ONに変更
                        mWave.setWifiEnable(true);
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                    case WifiManager.WIFI_STATE_DISABLED:
                        // wifi設定OFFに変更
                        mWave.setWifiEnable(false);
                        break;
                    // その他の状態は使用しない
                    default:
                }
            }
        }catch (Exception e){
            Logger.log(Logger.error, getClass().getName(), "----------onReceive--------- error!!! :" + e.toString());
        }
    }

    // IntentFilterを取得
    public IntentFilter getFilter() {
        // onReceive does not branch on this initial app-specific action, so broadcasts carrying it
        // have no effect.
        IntentFilter filter = new IntentFilter("map.MapItemList.ITEM_DIALOG_ACTION");

        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        return filter;
    }
}
