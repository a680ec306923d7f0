/*
 * Handles taps, long taps and marker taps on the GoogleMap, choosing the action from the
 * LineDrawLayer measure state and the user's PreferenceInfo settings. A plain tap either shows the
 * geocoded address in the address TextView or, while measuring, adds a point to the measurement. A
 * long tap opens Street View, starts RegisterFormActivity for a new item, or shows a disabled
 * notice. A marker tap opens the shared info dialog unless measuring, when it only raises a flag
 * that the owner reads and clears through the accessor pair. The camera, location and
 * location-button callbacks only log.
 */
package mapsecond.app;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;

import mapsecond.layer.ItemListsLayer;
import mapsecond.layer.LineDrawLayer;
import mapsecond.util.AddressInfo;
import mapsecond.util.CustomDialogFragment;
import mapsecond.util.DBSqLite;
import mapsecond.util.Logger;
import mapsecond.util.PreferenceInfo;

public class MapClickListener implements GoogleMap.OnMapClickListener,
                                          GoogleMap.OnMapLongClickListener,
                                          GoogleMap.OnMarkerClickListener,
                                          GoogleMap.OnCameraChangeListener,
                                          GoogleMap.OnMyLocationChangeListener,
                                          GoogleMap.OnMyLocationButtonClickListener {
    /**
     * The constructor casts the context to MainActivity, and the handlers later call its
     * setDefaultText, startActivityForResult and getFragmentManager, so it must be that activity.
     */
    private MainActivity mContext;
    private GoogleMap mMap;
    private PreferenceInfo mPreferenceInfo;
    private ItemListsLayer mItemListsLayer;
    private LineDrawLayer mLineDrawLayer;
    private TextView mAddressText;
    private AddressInfo mAddressInfo;
    private CustomDialogFragment mCustomDialog;
    private boolean mMarkerTapFlg; // 計測中にマーカーがタップされたかどうかのフラグ

    /**
     * Casting context throws ClassCastException for any Context that is not a MainActivity. The
     * AddressInfo and the dialog fragment are created once here, and the same instances are used
     * for every click.
     */
    MapClickListener(Context context,
                     GoogleMap map,
                     PreferenceInfo preferenceInfo,
                     ItemListsLayer itemListsLayer,
                     LineDrawLayer lineDrawLayer,
                     TextView addressText) {
        Logger.log(Logger.debug, getClass().getName() ,"MapClickListener");

        // メンバ変数初期化
        mMarkerTapFlg = false;
        mContext = (MainActivity)context;
        mMap = map;
        mPreferenceInfo = preferenceInfo;
        mItemListsLayer = itemListsLayer;
        mLineDrawLayer = lineDrawLayer;
        mAddressText = addressText;
        mAddressInfo = new AddressInfo();
        mCustomDialog = new CustomDialogFragment(mContext);
    }

    @Override
    public void onMapClick(LatLng point) {
        Logger.log(Logger.debug, getClass().getName() ,"onMapClick!! latitude:" + point.latitude + " longitude" + point.longitude);
        try {
            // With measuring off, a tap is used only for the address lookup and does nothing when
            // that preference is disabled.
            if (mLineDrawLayer.getMeasureState() == LineDrawLayer.MEASURE_TAP_OFF) {
                // タップしたポイントの住所を表示する
                if (mPreferenceInfo.isGettingAdress()) {
                    try {
                        // 住所を画面上方に表示
                        if (mAddressText.getVisibility() == View.GONE) {
                            mAddressText.setVisibility(View.VISIBLE);
                        }
                        // The lookup returns the address string directly, so this callback waits
                        // for it. An IOException replaces the text with the error string, and the
                        // view stays visible.
                        String strAddress = mAddressInfo.getAdressByPoint(mContext, point);
                        mAddressText.setText(strAddress);
                    } catch (IOException e) {
                        mAddressText.setText(R.string.get_address_io_error);
                    }
                }
            } else {
                // 計測中はタップしたポイントを描画する
                mLineDrawLayer.draw(point);
                // 計測が終了したら表示を初期状態に戻す
                if (mLineDrawLayer.getMeasureState() == LineDrawLayer.MEASURE_TAP_OFF) {
                    // Reached only when the draw call has just moved the state to MEASURE_TAP_OFF,
                    // since the outer branch required measuring to be on. This restores the
                    // default screen text once the measurement ends.
                    mContext.setDefaultText();
                }
            }
        } catch (Exception e){
            // Any other failure, such as a runtime exception from drawing, is only logged and is
            // not passed back to the map.
            Logger.log(Logger.error, getClass().getName(), "----------onMapClick--------- error!!! :" + e.toString());
        }
    }

    @Override
    public void onMapLongClick(LatLng point) {
        Logger.log(Logger.debug, getClass().getName() ,"onMapLongClick!! latitude:" + point.latitude + " longitude" + point.longitude);
        // The branches follow the long-tap preference: Street View, item registration, or, for any
        // other value, a notice in the address view that long tap is disabled.
        try {
            // ストリートビュー
            if (mPreferenceInfo.getPreLongTap() == PreferenceInfo.LT_STREETVIEW) {
                // The Street View long-tap setting opens Street View through an implicit intent, with the
                // coordinates joined as decimal text.
                String uri = "google.streetview:cbll=" + point.latitude + "," + point.longitude;
                if (uri == null) {
                    Logger.log(Logger.error, getClass().getName() , "onLongPress error!!!!!!!!!!!!!!!!!!!! uri: " + uri);
                }
                Intent stIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                mContext.startActivity(stIntent);
            // 旅行記登録
            } else if (mPreferenceInfo.getPreLongTap() == PreferenceInfo.LT_REGISTERPOINT) {
                // The item count is read from the database instance obtained through getInstance
                // before another registration is allowed.
                DBSqLite dbSqLite = DBSqLite.getInstance(mContext);
                // Registration is capped at CUSTUM_ITEM_MAX items, and the same number fills the
                // placeholder in the warning text.
                if (dbSqLite.getItemCount() >= MainActivity.CUSTUM_ITEM_MAX) {
                    Toast.makeText(mContext, String.format(mContext.getString(R.string.insert_max_warning), MainActivity.CUSTUM_ITEM_MAX), Toast.LENGTH_LONG).show();
                } else {
                    Intent itemIntent = new Intent(mContext , RegisterFormActivity.class);
                    if(itemIntent != null) {
                        // The extra keys come from string resources, and RegisterFormActivity
                        // reads them back with the same resource ids, so both sides must use the
                        // same keys.
                        itemIntent.putExtra(mContext.getString(R.string.item_intent_latitude), String.valueOf(point.latitude));
                        itemIntent.putExtra(mContext.getString(R.string.item_intent_longitude), String.valueOf(point.longitude));
                        // The request code is what lets MainActivity recognise the registration
                        // result. The coordinates travel as strings.
                        mContext.startActivityForResult(itemIntent, MainActivity.CODE_INPUTITEM);
                    }
                }
            } else {
                // 住所を画面上方に表示
                if (mAddressText.getVisibility() == View.GONE) {
                    mAddressText.setVisibility(View.VISIBLE);
                }
                // 長押し無効の文言を表示
                mAddressText.setText(mContext.getString(R.string.no_long_tap));
            }
        }catch (Exception e){
            Logger.log(Logger.error, getClass().getName(), "----------onMapLongClick--------- error!!! :" + e.toString());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger.log(Logger.debug, getClass().getName() ,"onMarkerClick!! id:"+marker.getId()+" title"+marker.getTitle()+" snippet"+marker.getSnippet()+" latitude" + marker.getPosition().latitude + " longitude" + marker.getPosition().longitude);
        try {
            // 計測中はダイアログを表示せず、マーカータップフラグを立てる
            if (mLineDrawLayer.getMeasureState() != LineDrawLayer.MEASURE_TAP_OFF) {
                // After construction, this class never clears the flag itself. Only
                // setMarkerTapFlg resets it.
                mMarkerTapFlg = true;
                // trueをreturnすると押されたマーカーが真ん中に移動しないので注意
                return true;
            }
            // ダイアログ表示
            mCustomDialog.setMode(CustomDialogFragment.DialogMode.MARKER_INFO);
            mCustomDialog.setMarker(marker);
            mCustomDialog.show(mContext.getFragmentManager(), "");
        } catch (Exception e){
            Logger.log(Logger.error, getClass().getName(), "----------onMarkerClick--------- error!!! :" + e.toString());
        }

        // Every path returns true and so consumes the event. The map's default marker behaviour,
        // centring and the info window, never runs, and the custom dialog takes its place.
        return true;
    }

    // カメラが移動する時に呼ばれる
    @Override
    public void onCameraChange(CameraPosition position) {
        Logger.log(Logger.debug, getClass().getName() ,"onCameraChange position.toString: " + position.toString());

    }

    // 現在位置が変わった際に呼ばれる
    @Override
    public void onMyLocationChange(Location location) {
        Logger.log(Logger.debug, getClass().getName() ,"onMyLocationChange latitude:" + location.getLatitude() + " longitude" + location.getLongitude());
    }

    // 現在位置ボタンがタップされた時に呼ばれる
    @Override
    public boolean onMyLocationButtonClick() {
        Logger.log(Logger.debug, getClass().getName() ,"onMyLocationButtonClick");

        // falseを返すと既定の動作を行う
        return false;
    }

    /**
     * Lets the owning activity check whether a marker was tapped during measuring.
     */
    public boolean isMarkerTapFlg() {
        return mMarkerTapFlg;
    }

    public void setMarkerTapFlg(boolean markerTapFlg) {
        mMarkerTapFlg = markerTapFlg;
    }
}
