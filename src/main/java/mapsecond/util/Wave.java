/*
 * Watches cellular signal strength and shows a no-signal dialog while the app is in the
 * foreground. setListener registers the listener and records whether the Wi-Fi adapter is on, and
 * removeListener unregisters the listener saved by the last setListener. A GSM reading of 0 or
 * less triggers the dialog when mWifiEnable is false, or when it is true and the Wi-Fi level
 * computes to 0. isConnected separately reports whether the active network is connected.
 */
package mapsecond.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import mapsecond.app.MainActivity;

public class Wave {
    //　コンテクスト
    private MainActivity mContext;
    /**
     * One dialog instance is reused for every alert; its isAdded check keeps it from being shown
     * twice at once.
     */
    private CustomDialogFragment mCustomDialog;
    private boolean mWifiEnable;
    private PhoneStateListener mListener;

    public Wave(Context context) {
        Logger.log(Logger.debug, getClass().getName(), "Wave");
        // The context must be a MainActivity, otherwise this cast throws ClassCastException.
        mContext = (MainActivity) context;
        mCustomDialog = new CustomDialogFragment(mContext);
        mWifiEnable = false;
    }

    /**
     * リスナーの設定.
     */
    public void setListener() {
        Logger.log(Logger.debug, getClass().getName(), "setListener");
        //  リスナーの設定
        TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Each call registers a new listener, which removeListener unregisters.
        telManager.listen(mListener = new PhoneStateListener() {

            @Override
            public void onSignalStrengthsChanged(final SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                // Signal readings are ignored unless the activity's static foreground flag is set.
                if (MainActivity.isForegroundFlg()) {
                    int value = 0;
                    if (signalStrength.isGsm()) { // 4G or 3G or 2G
                        // getGsmSignalStrength is in ASU, so a value of 0 or less is treated as no
                        // usable cellular signal.
                        value = signalStrength.getGsmSignalStrength(); // ASU value
                        if (value <= 0 && !mCustomDialog.isAdded()) {
                            if (mWifiEnable) {
                                WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                                WifiInfo info = manager.getConnectionInfo();
                                // calculateSignalLevel spreads the RSSI over 5 levels, 0 to 4, and
                                // only the weakest level, 0, shows the dialog.
                                int level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
                                if (level == 0) {
                                    mCustomDialog.setMode(CustomDialogFragment.DialogMode.NO_SIGNAL_ALART);
                                    mCustomDialog.show(mContext.getFragmentManager(), "");
                                }
                            } else {
                                // Without Wi-Fi flagged, weak cellular signal alone shows the
                                // dialog.
                                mCustomDialog.setMode(CustomDialogFragment.DialogMode.NO_SIGNAL_ALART);
                                mCustomDialog.show(mContext.getFragmentManager(), "");
                            }
                        }
                    } else { // CDMA
                        value = signalStrength.getEvdoDbm();
                        if (value >= 0) {
                            value = signalStrength.getCdmaDbm();// dBm value
                        }
                    }
                }

            }

        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        int state = manager.getWifiState();
        // This is the adapter state, not a connection, and this method never resets the flag to
        // false. The listener is registered first, so a callback arriving before this line sees
        // the earlier value.
        if ((state == WifiManager.WIFI_STATE_ENABLING) || (state == WifiManager.WIFI_STATE_ENABLED)) {
            mWifiEnable = true;
        }
    }

    /**
     * リスナーの解除.
     */
    public void removeListener() {
        TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Unregistering needs the same listener object that was registered, which is why
        // setListener keeps it in mListener.
        telManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * 通信可能かどうかのチェック.
     *
     * @return true:接続可能,false:接続不可
     */
    public boolean isConnected() {
        Logger.log(Logger.debug, getClass().getName(), "isConnected mWifiEnable: " + mWifiEnable);
        boolean ret = false;
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, and the method then returns false.
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info != null) {
            // The result depends only on the active network's connected state, whatever its type.
            ret = info.isConnected();
            Logger.log(Logger.debug, getClass().getName(), "isConnected ret: " + ret + " info.getTypeName(): "
                    + info.getTypeName());
            if (info.getTypeName().equals("WIFI")) {

            } else if (info.getTypeName().equals("mobile")) {

            }
        }
        return ret;
    }

    /**
     * WIFI接続時の処理かを取得.
     */
    public boolean isWifiEnable() {
        return mWifiEnable;
    }

    /**
     * WIFI接続時の処理かフラグをセット.
     */
    public void setWifiEnable(boolean bool) {
        // Lets callers override the flag that setListener derived from the adapter state.
        mWifiEnable = bool;
    }

}
