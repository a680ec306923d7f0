/*
 * Shows a Google Map that reopens at the last saved camera position, draws stored pins and custom
 * items through layer helpers, and offers address search and a tap-based distance measurement.
 * onCreate sets up the map fragment, preferences, dialog and a broadcast receiver tied to a Wave
 * object. The first onResume with a map gets the GoogleMap, builds the layers and click listener,
 * and calls updateMap. The field mFromState, set by onPause and onActivityResult, tells updateMap
 * which screen the resume follows, so it reloads map type and items only when needed. Touches go
 * through dispatchTouchEvent to a GestureDetector whose tap and fling callbacks drive
 * LineDrawLayer's measure state, and onPause saves the camera back to preferences.
 */
package mapsecond.app;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.Locale;

import mapsecond.layer.ItemListsLayer;
import mapsecond.layer.LineDrawLayer;
import mapsecond.util.AddressInfo;
import mapsecond.util.Advertisement;
import mapsecond.util.CustomDialogFragment;
import mapsecond.util.CustomDialogFragment.DialogMode;
import mapsecond.util.DBSqLite;
import mapsecond.util.Logger;
import mapsecond.util.PreferenceInfo;
import mapsecond.util.ScreenLocation;
import mapsecond.util.Wave;

public class MainActivity extends FragmentActivity implements OnGestureListener ,OnDoubleTapListener, OnQueryTextListener{

	/**
	 * Tag under which the map fragment is added and later looked up, so a recreated activity
	 * reuses the restored fragment instead of adding a second one.
	 */
	private static final String MAP_FRAGMENT = "map_fragment";

	/**
	 * Zoom used with the fallback target when no saved position exists; public so other classes
	 * can read it.
	 */
	public static final float INIT_ZOOM = 15;
	/**
	 * Fallback camera target that mapInit uses when either saved coordinate string is empty.
	 */
	private static final double INIT_LATITUDE = 35.681382;
	private static final double INIT_LONGITUDE = 139.766084;

	/**
	 * Values for mFromState, naming what the next onResume follows. updateMap acts on FROM_CREATE,
	 * FROM_PREFERENCE and FROM_UPDATEITEM; for the others it skips both reload steps.
	 */
	public static final int FROM_EXPLAIN = 0;
	public static final int FROM_PREFERENCE = 1;
	public static final int FROM_INPUTITEM = 2;
	public static final int FROM_UPDATEITEM = 3;
	public static final int FROM_CUSTOM_CANCEL = 4;
	public static final int FROM_CREATE = 5;
	public static final int FROM_PAUSE = 6;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int CODE_EXPLAIN = 0;
	public static final int CODE_PREFERENCE = 1;
	public static final int CODE_INPUTITEM = 2;
	public static final int CODE_UPDATEITEM = 3;

	public static final int CUSTUM_ITEM_MAX = 20;

	//ズーム(アドレス検索)
	private static final float SEARCH_RESULT_ZOOM = 17;

	//何画面からのonResumeか判定
	private int mFromState = FROM_CREATE;

	//アドレス表示
	private TextView mAddressText;

	//初回更新フラグ
	private boolean mCreateFlg = true;

	//マップ
	private SupportMapFragment mMapFragment;
	/**
	 * Null until onResume gets it from mMapFragment; onResume treats null as the signal to run
	 * one-time setup.
	 */
	private GoogleMap mMap;

	//オーバーレイ
	private LineDrawLayer mLineDrawLayer;

	//アイテム表示レイヤー
	private ItemListsLayer mItemListsLayer;

	/**
	 * Created in onResume; its marker-tap flag gates and is reset by onSingleTapConfirmed.
	 */
	private MapClickListener mMapClickListener;

	//データ取得
	private PreferenceInfo mPreferenceInfo;
	private CustomDialogFragment mCustomDialog;

	//波関係
	private Wave mWave;
	/**
	 * Registered in onCreate with its own filter and unregistered in onDestroy.
	 */
	private MapReceiver mReceiver;

	//タップ射影
	private GestureDetector mGestureDetector;

	//フォアグラウンド状態フラグ
	private static boolean mForegroundFlg = false;

	/**
	 * Sets up everything that does not need the GoogleMap itself; the map is only fetched in
	 * onResume. Any exception is logged, and on API level HONEYCOMB_MR2 or lower an under-version
	 * dialog is shown instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Logger.log(Logger.debug,this.getClass().getName(),
				"----------onCreate--------- "+Build.VERSION.SDK_INT+" isFinishing():"+this.isFinishing());

		super.onCreate(savedInstanceState);

		try{

			//ActionBarタイトル非表示
			ActionBar actionBar = getActionBar();
			if(null != actionBar){
				actionBar.setDisplayShowTitleEnabled(false);
			}

			//マップ描画
			mMapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT);
			Logger.log(Logger.debug,this.getClass().getName(),
					"onCreate!! mMapFragment:"+mMapFragment+" mMap:"+mMap);

			if(null == mMapFragment){

				GoogleMapOptions opts = new GoogleMapOptions();
				// With false, the map follows the fragment's lifecycle rather than its view's.
				opts.useViewLifecycleInFragment(false);
				opts.zOrderOnTop(false);
				mMapFragment = SupportMapFragment.newInstance(opts);

				//作成されていない場合、作成
				getSupportFragmentManager().beginTransaction().add(R.id.map, mMapFragment , MAP_FRAGMENT).commit();
			}

			// The add transaction commits later, so the layout holding R.id.map is set before the
			// fragment's view is attached.
			setContentView(R.layout.activity_main);

			//日本語以外ではダミー領域を非表示
			if(!isLocaleJpn()){
				// Hidden unless the default locale equals Locale.JAPAN; ja_JP keeps it, while
				// plain ja or en_US hides it.
				TextView dummy = (TextView)findViewById(R.id.dummyArea);
				dummy.setVisibility(View.GONE);
			}

			//広告
			new Advertisement(this).iMobileLoad();

			//アドレス表示用TextView
			mAddressText = (TextView)findViewById(R.id.textAddress);

			//ソフトキーボードを常に非表示
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			//設定値取得
			mPreferenceInfo = new PreferenceInfo(getApplicationContext());

			//Preference内のObjectを読み込む
			mPreferenceInfo.init();

			//設定値読み込み
			mPreferenceInfo.setAll();

			// Must come after mAddressText is found and mPreferenceInfo is loaded, since it reads
			// both.
			setDefaultText();

			//アラートダイアログ
			mCustomDialog = new CustomDialogFragment(this);

			//波
			mWave = new Wave(this);
			// Removed again in onDestroy.
			mWave.setListener();

			//波受信
			mReceiver = new MapReceiver(getApplicationContext(),mWave);
			// The receiver is given mWave, so the Wave must exist before this registration.
			registerReceiver(mReceiver, mReceiver.getFilter());

			//距離測定のジェスチャー操作。
			mGestureDetector = new GestureDetector(getApplicationContext() ,this);

			// When not connected, a no-signal dialog is shown, but setup still continues.
			boolean ret = mWave.isConnected();

			if(!ret){
				mCustomDialog.setMode(DialogMode.NO_SIGNAL_ALART);
				mCustomDialog.show(getFragmentManager(),"");
			}
			// Set only after every step above succeeds; after an exception it keeps its previous
			// value.
			mForegroundFlg = true;

		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------onCreate--------- error!!! :"+e.toString());
			// A fresh dialog is built because the exception may have come before mCustomDialog was
			// assigned.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2){
				mCustomDialog = new CustomDialogFragment(this);
				mCustomDialog.setMode(DialogMode.UNDER_VERSION);
				mCustomDialog.show(getFragmentManager(),"");
			}
		}

		Logger.log(Logger.debug,this.getClass().getName(),"----------onCreate--------- finish");

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.log(Logger.debug,this.getClass().getName(),"-----onWindowFocusChanged-----");
	}

	/**
	 * Saves camera target and zoom, resets the address text and marks FROM_PAUSE. On return from a
	 * child screen, onActivityResult runs before onResume and overwrites FROM_PAUSE, so updateMap
	 * sees the child's result; a plain background and resume keeps FROM_PAUSE and skips both
	 * reload steps.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Logger.log(Logger.debug,this.getClass().getName(),"-----onPause-----"+" isFinishing(): "+this.isFinishing());

		try{


			// mMap is still null if getMap returned null or onResume never ran its setup.
			if(null != mMap && null != mMap.getCameraPosition() && null != mMap.getCameraPosition().target){
				double Latitude = mMap.getCameraPosition().target.latitude;
				double Longitude = mMap.getCameraPosition().target.longitude;
				float zoom = mMap.getCameraPosition().zoom;
				// Coordinates are stored as strings by String.valueOf, and mapInit parses them
				// back with Double.parseDouble.
				mPreferenceInfo.setPreferenceLocation(String.valueOf(Latitude),String.valueOf(Longitude),zoom);
			}
			mForegroundFlg = false;
			setDefaultText();
			mFromState = FROM_PAUSE;
		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------onPause--------- error!!! :"+e.toString());
		}

	}

	/**
	 * If getMap returns null, the layers and listener are still built but nothing is wired, and
	 * mMap stays null, so the next resume retries the whole setup.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Logger.log(Logger.debug,this.getClass().getName(),
				"------onResume------"+" "+" mMap:"+mMap);

		try{

			// Clears the dialog class's static alert flag each time the screen comes back to the
			// front.
			CustomDialogFragment.setIsAlertDialog(false);
			mForegroundFlg = true;

			//初期化処理
			if(null == mMap){

				//マップ描画
				mMap = mMapFragment.getMap();
				Logger.log(Logger.debug,this.getClass().getName(),"onResume2 mMap:"+mMap);

				//オーバーレイ
				mLineDrawLayer = new LineDrawLayer(this,mMap,mAddressText);

				//アイテム表示レイヤー
				mItemListsLayer = new ItemListsLayer(getApplicationContext(),mPreferenceInfo,mMap);

				//マップをクリックした際のリスナ
				mMapClickListener = new MapClickListener(this,mMap,mPreferenceInfo,mItemListsLayer,mLineDrawLayer,mAddressText);

				if(null != mMap){

					// mapInit places the camera first; updateMap then runs with mCreateFlg still
					// true, so both of its reload steps run.
					mapInit();
					updateMap(true);

					//クリックリスナ設定
					mMap.setOnMapClickListener(mMapClickListener);
					mMap.setOnMapLongClickListener(mMapClickListener);
					mMap.setOnMarkerClickListener(mMapClickListener);

				}
			}else{
				updateMap(true);
			}

		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------onResume--------- error!!! :"+e.toString());
		}
	}

	/**
	 * Turns on indoor maps and the my-location layer, then places the camera with bearing and tilt
	 * 0. If either saved string is empty, it uses the fallback target at INIT_ZOOM; otherwise it
	 * uses the parsed coordinates and saved zoom. A non-numeric string makes parseDouble throw,
	 * the catch logs it, and the UiSettings step below is skipped as well.
	 */
	private void mapInit(){

		Logger.log(Logger.debug,this.getClass().getName(),
				"-----mapInit-----"+" mMap.getCameraPosition():"+mMap.getCameraPosition()
				+" mPreferenceInfo.getMapType():"+mPreferenceInfo.getMapType());

		try{
			//屋内地図をオンにする
			mMap.setIndoorEnabled(true);

			// マップ上にある現在地を示すマーカーをタップすると、画面の中央に移動するボタンを表示。
			mMap.setMyLocationEnabled(true);

			//座標はProperties取得
			String str1 = mPreferenceInfo.getLatitude();
			String str2 = mPreferenceInfo.getLongitude();

			if(str1.isEmpty() || str2.isEmpty()){
				//東京駅
				mMap.moveCamera(CameraUpdateFactory.newCameraPosition(
						new CameraPosition.Builder()
						.bearing(0)
						.target(new LatLng(INIT_LATITUDE,INIT_LONGITUDE))
						.zoom(INIT_ZOOM)
						.tilt(0)
						.build()));
			}else{

				double latitude;
				double longitude;

				//double型に変換
				latitude = Double.parseDouble(str1);
				longitude = Double.parseDouble(str2);

				//Zoomもだしとく
				float zoom = mPreferenceInfo.getZoom();
				Logger.log(Logger.debug,this.getClass().getName(),
						"-----mapInit-----"+" dLatitude: "+latitude+" dLongitude:"+longitude+" zoom:"+zoom);

				mMap.moveCamera(CameraUpdateFactory.newCameraPosition(
						new CameraPosition.Builder()
						.bearing(0)
						.target(new LatLng(latitude,longitude))
						.zoom(zoom)
						.tilt(0)
						.build()));
			}
			/**
			 * 各種地図の操作の設定
			 */

			UiSettings ui = mMap.getUiSettings();
			ui.setCompassEnabled(true);
			ui.setRotateGesturesEnabled(true);
			ui.setScrollGesturesEnabled(true);
			ui.setTiltGesturesEnabled(true);
			ui.setZoomControlsEnabled(true);
			ui.setZoomGesturesEnabled(true);
			ui.setMyLocationButtonEnabled(true);
			ui.setAllGesturesEnabled(true);

		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------mapInit--------- error!!! :"+e.toString());
		}

	}

	/**
	 * Runs two reload steps keyed on mFromState and mCreateFlg, and always turns measuring off
	 * between them. Example: back from preferences with only traffic changed, the first step runs
	 * and the second is skipped, so the pins stay. After FROM_INPUTITEM neither step runs, so the
	 * marker that onActivityResult added is not wiped by mMap.clear.
	 */
	public void updateMap(boolean isPref){

		Logger.log(Logger.debug,this.getClass().getName(),"updateMap"
				+" mFromState:"+mFromState+" mCreateFlg:"+mCreateFlg
				+" isMapTypeChange:"+mPreferenceInfo.isMapTypeChange()+" isTrafficJamChange:"+mPreferenceInfo.isTrafficJamChange()
				+" isAreaChange:"+mPreferenceInfo.isAreaChange()
				+" isLayerBoolChange:"+mPreferenceInfo.isLayerBoolChange()
				+" getMeasureState:"+mLineDrawLayer.getMeasureState());

		try{

			//設定をいじった場合だけ読み込み直し
			if(mFromState == FROM_CREATE || mCreateFlg ||
					(mFromState == FROM_PREFERENCE &&
					(mPreferenceInfo.isMapTypeChange()||mPreferenceInfo.isTrafficJamChange()))){

				//表示の更新
				int type = mPreferenceInfo.getMapType();

				// Values MT_Normal to MT_Hybrid select a type. Any other stored value shows satellite.
				switch(type){
				case PreferenceInfo.MT_Normal:
					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					break;
				case PreferenceInfo.MT_Satellite:
					mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					break;
				case PreferenceInfo.MT_Terrain:
					mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					break;
				case PreferenceInfo.MT_Hybrid:
					mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					break;
				default:
					mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					break;
				}
				mMap.setTrafficEnabled(mPreferenceInfo.isTraffcJam());
			}

			//距離測定初期化
			if(mLineDrawLayer.getMeasureState() > LineDrawLayer.MEASURE_TAP_ON_FIRST){
				mLineDrawLayer.clearMeasureState();
			}

			mLineDrawLayer.setMeasureState(LineDrawLayer.MEASURE_TAP_OFF);

			//設定をいじった場合だけ読み込み直し
			if(mFromState == FROM_CREATE || mFromState == FROM_UPDATEITEM || mCreateFlg ||
					(mFromState == FROM_PREFERENCE &&
					(mPreferenceInfo.isAreaChange()|| mPreferenceInfo.isLayerBoolChange()))){

				// Removes every marker and shape, including measure lines, so all items must be
				// added again below.
				mMap.clear();

				// After an item update the list is shown again through showMapItemList instead of
				// set.
				if(mFromState == FROM_UPDATEITEM){
					//Pinの更新（データ読み込みの場合）
					mItemListsLayer.showMapItemList();
				}else{
					//範囲内のアイテムをセット
					mItemListsLayer.set();
				}

				//カスタムアイテムをセット
				int count = mItemListsLayer.custumSet();
				Logger.log(Logger.debug,this.getClass().getName(),"updateMap end count: "+count);
			}

			//初回フラグを解除
			mCreateFlg = false;

		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------updateMap--------- error!!! :"+e.toString());
		}
	}

	/**
	 * Undoes the listener and receiver setup from onCreate; if onCreate failed before these
	 * existed, the resulting exception is caught and logged.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		Logger.log(Logger.debug,this.getClass().getName(),"------onDestroy-----"+" isFinishing(): "+this.isFinishing());

		try{
			//波リスナー解除
			mWave.removeListener();
			//レシーバ解除
			unregisterReceiver(mReceiver);
		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------onDestroy--------- error!!! :"+e.toString());
		}
	}

	/**
	 * The superclass dispatch runs first, so the map and views still get every touch. The same
	 * event then feeds mGestureDetector, whose result is returned in place of the superclass
	 * result; if it throws, true is returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);

		Logger.log(Logger.debug,this.getClass().getName(),"dispatchTouchEvent event.getAction: "+event.getAction());

		boolean bool = true;
		try{
			bool = mGestureDetector.onTouchEvent(event);
			Logger.log(Logger.debug,this.getClass().getName(),"dispatchTouchEvent bool: "+bool);
		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------dispatchTouchEvent--------- error!!! :"+e.toString());
		}
		return bool;
	}

	/**
	 * Returning false only makes the down event count as unhandled by the detector; it still
	 * tracks the gesture and later calls onSingleTapConfirmed.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		Logger.log(Logger.debug,this.getClass().getName(),"onDown event.getAction: "+event.getAction());
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		Logger.log(Logger.debug,this.getClass().getName(),
				"onShowPress event.getAction: "+event.getAction()+" event.getX(): "+event.getX()+" event.getY(): "+event.getY());
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		Logger.log(Logger.debug,this.getClass().getName(),
				"onSingleTapUp event.getAction: "+event.getAction()+" event.getX(): "+event.getX()+" event.getY(): "+event.getY());
		return false;
	}

	/**
	 * Turns a confirmed single tap into a map point for distance measurement, but only while the
	 * click listener's marker-tap flag is set. mapY is the screen y of the map's top: with
	 * heightPixels 1920, layout height 1700 and frame y 150, mapY is 370, and a tap at y 800
	 * becomes map-local y 430. The flag is reset after each handled tap and on any exception.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {

		Logger.log(Logger.debug,this.getClass().getName(),
				"onSingleTapConfirmed event.getAction(): "+event.getAction()+" event.getX(): "
						+event.getX()+" event.getY(): "+event.getY()+" mMeasureState: "+mLineDrawLayer.getMeasureState());

		try{
			LinearLayout l = (LinearLayout)findViewById(R.id.layoutMain);
			FrameLayout f = (FrameLayout)findViewById(R.id.map);
			Display display = this.getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			if(mMapClickListener.isMarkerTapFlg() && display!=null && l!=null && f!=null){
				//マップ上端の画面Y座標
				float mapY = metrics.heightPixels-l.getHeight()+f.getY();

				Logger.log(Logger.debug,this.getClass().getName(),
						"onSingleTapConfirmed mapY: "+mapY+" (int)(event.getY()-mapY): "+(int)(event.getY()-mapY));

				// Taps at or above mapY, or with measuring off, add no point.
				if(mLineDrawLayer.getMeasureState() != LineDrawLayer.MEASURE_TAP_OFF && event.getY() > mapY ){

					ScreenLocation sl = new ScreenLocation(mMap,(int)event.getX(),(int)(event.getY()-mapY));
					mLineDrawLayer.draw(new LatLng(sl.getmLatitude(),sl.getmLongitude()));

					if(mLineDrawLayer.getMeasureState() == LineDrawLayer.MEASURE_TAP_OFF ){
						//距離測定をやめる場合はデフォルト表示へ
						setDefaultText();
					}
				}
				mMapClickListener.setMarkerTapFlg(false);
			}

		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------onSingleTapConfirmed--------- error!!! :"+e.toString());
			mMapClickListener.setMarkerTapFlg(false);
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		Logger.log(Logger.debug,this.getClass().getName(),
				"onLongPress event.getAction: "+event.getAction()+" event.getX(): "+event.getX()+" event.getY(): "+event.getY());
	}

	/**
	 * In state MEASURE_TAP_ON_THIRD a fling calls draw with null and restores the default text; in
	 * MEASURE_TAP_OFF it only restores the text; other states are left as they are.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		Logger.log(Logger.debug,this.getClass().getName(),"onFling mMeasureState: "+mLineDrawLayer.getMeasureState());
		try{
			if(mLineDrawLayer.getMeasureState() == LineDrawLayer.MEASURE_TAP_ON_THIRD){
				mLineDrawLayer.draw(null);
				setDefaultText();
			}else if(mLineDrawLayer.getMeasureState() == LineDrawLayer.MEASURE_TAP_OFF){
				setDefaultText();
			}

		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------onFling--------- error!!! :"+e.toString());
		}

		return true;
	}

	/**
	 * Like onDoubleTap and onDoubleTapEvent below, it only logs and returns true, so the detector
	 * reports the gesture as handled.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Logger.log(Logger.debug,this.getClass().getName(),"onScroll mMeasureState: "+mLineDrawLayer.getMeasureState());
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		Logger.log(Logger.debug,this.getClass().getName(),"onDoubleTap event.getAction: "+event.getAction());
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		Logger.log(Logger.debug,this.getClass().getName(),"onDoubleTapEvent event.getAction: "+event.getAction());
		return true;
	}

	//メニュー（XMLにて記述）
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.log(Logger.debug,this.getClass().getName(),"onCreateOptionsMenu");

		try{

			//読み込み
			MenuInflater inflator = getMenuInflater();
			if(inflator != null){
				inflator.inflate(R.menu.action, menu);
			}

			// Submitted searches reach onQueryTextSubmit through this listener; the view starts
			// collapsed to its icon.
			SearchView searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
			if(null != searchView){
				searchView.setOnQueryTextListener(this);
				searchView.setQueryHint(getString(R.string.search_default));
				searchView.setIconifiedByDefault(true);
			}
		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------onCreateOptionsMenu--------- error!!! :"+e.toString());
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Items are matched by comparing titles with localized string resources, not by id, so menu
	 * titles and these strings must stay identical. Explain and settings open screens for a result
	 * under CODE_EXPLAIN and CODE_PREFERENCE, and the method always returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.log(Logger.debug,this.getClass().getName(),"onOptionsItemSelected"
				+" item.getItemId():"+item.getItemId()
				+" item.getOrder():"+item.getOrder()
				+" item.getTitle():"+item.getTitle());

		try{
			Context context = getApplicationContext();

			if (item.getTitle().equals(getString(R.string.menu_title_measure))){

				//距離測定初期化
				if(mLineDrawLayer.getMeasureState() > LineDrawLayer.MEASURE_TAP_ON_FIRST){
					mLineDrawLayer.clearMeasureState();
				}
				// Arms measuring at the first-tap state; points are then added by
				// onSingleTapConfirmed.
				mLineDrawLayer.setMeasureState(LineDrawLayer.MEASURE_TAP_ON_FIRST);

				//説明文セット
				if(mAddressText.getVisibility() == View.GONE){
					mAddressText.setVisibility(View.VISIBLE);
				}
				mAddressText.setText(getString(R.string.explanation_measure));

			}else if (item.getTitle().equals(getString(R.string.menu_explain_function))){

				//アプリの説明
				Intent intent = new Intent(context,ExplainFunctionActivity.class);

				if(null != intent ){
					startActivityForResult(intent,CODE_EXPLAIN);
				}

			}else if (item.getTitle().equals(getString(R.string.menu_setting_display))){

				//設定
				Intent intent = new Intent(context,MapPreferenceActivity.class);

				if(null != intent){
					startActivityForResult(intent,CODE_PREFERENCE);
				}

			}else if (item.getTitle().equals(getString(R.string.menu_title_all_delete))) {

				//登録済みPin数の確認
				DBSqLite dbSqLite = DBSqLite.getInstance(getApplicationContext());

				// With no stored pins a toast is shown and no confirm dialog opens.
				if (dbSqLite.getItemCount() <= 0){
					Toast.makeText(getApplicationContext(), getString(R.string.db_noPin), Toast.LENGTH_LONG).show();
				}else{
					//ダイアログ
					mCustomDialog.setMode(DialogMode.CONFIRM_ALL_DELETE);
					mCustomDialog.setMapInfo(mMap,mItemListsLayer);
					mCustomDialog.show(getFragmentManager(),"");

				}
			}else if (item.getTitle().equals(getString(R.string.menu_title_introduction))){

				//マーケットURLを開く
				String url = new String(getString(R.string.menu_market_url));
				Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));

				if(null != intent){
					startActivity(intent);
				}
			}
		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------onOptionsItemSelected--------- error!!! :"+e.toString());
		}
		return true;
	}

	/**
	 * No per-keystroke handling; only submitted queries are acted on.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	}

	/**
	 * An empty query only shows a toast. Otherwise the keyboard is hidden, the query is geocoded
	 * by AddressInfo and the camera is centered on the result at SEARCH_RESULT_ZOOM, animated or
	 * not as the preference says. No result or an IOException restores the default text and shows
	 * a toast. In every case measuring is switched off and the menu is rebuilt.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		Logger.log(Logger.debug,this.getClass().getName(),"onQueryTextSubmit");

		try{
			if (0 >= query.length()) {
				//なにも入力せずエンターを押された場合
				Toast.makeText(getApplicationContext(), getString(R.string.search_empty), Toast.LENGTH_LONG).show();
			} else {

				try {

					//キーボードを閉じる
					InputMethodManager inputMethodManager =
							(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

					AddressInfo addressInfo = new AddressInfo();
					LatLng latlng = addressInfo.getPointByAdress(getApplicationContext(),query.toString());

					if(null != latlng){
						// 画面の中央を変更位置に上記で指定した縮尺
						CameraUpdate camera = CameraUpdateFactory.newCameraPosition(
								new CameraPosition.Builder().target(latlng).zoom(SEARCH_RESULT_ZOOM).build());

						if (mPreferenceInfo.isSearchAnime()) {

							// アニメーション付き
							mMap.animateCamera(camera);

						} else {
							// アニメーション無し
							mMap.moveCamera(camera);
						}

						//表示
						if(mAddressText.getVisibility() == View.GONE){
							mAddressText.setVisibility(View.VISIBLE);
						}
						mAddressText.setText(getApplicationContext().getString(R.string.search_found));

					}else{
						setDefaultText();
						Toast.makeText(getApplicationContext(), getString(R.string.search_not_found), Toast.LENGTH_LONG).show();
					}

				} catch (IOException e) {
					setDefaultText();
					Toast.makeText(getApplicationContext(), getString(R.string.search_io_error), Toast.LENGTH_LONG).show();
				}
			}
			//距離測定初期化
			if(mLineDrawLayer.getMeasureState() > LineDrawLayer.MEASURE_TAP_ON_FIRST){
				mLineDrawLayer.clearMeasureState();
			}
			mLineDrawLayer.setMeasureState(LineDrawLayer.MEASURE_TAP_OFF);

			//メニューを更新する
			invalidateOptionsMenu();

		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------onQueryTextSubmit--------- error!!! :"+e.toString());
		}
		return true;
	}

	/**
	 * Runs before onResume on return, so the mFromState set here decides what updateMap reloads.
	 * RESULT_CANCELED is checked before the CODE_EXPLAIN branch, so a cancelled explain screen
	 * counts as FROM_CUSTOM_CANCEL.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Logger.log(Logger.debug,this.getClass().getName(),"onActivityResult requestCode: "+requestCode+" resultCode: "+resultCode);

		try{

			if (requestCode == CODE_PREFERENCE && resultCode == RESULT_OK) {

				Logger.log(Logger.debug,this.getClass().getName(),"onActivityResult CODE_PREFERENCE!! RESULT_OK");

				//Preferenceに更新されたObjectを読み込む処理
				mPreferenceInfo.setAll();
				setDefaultText();
				mFromState = FROM_PREFERENCE;

			}else if (requestCode == CODE_INPUTITEM && resultCode == RESULT_OK) {

				Logger.log(Logger.debug,this.getClass().getName(),"onActivityResult CODE_INPUTITEM!! RESULT_OK");

				// 値の取得
				Bundle bundle = intent.getExtras();
				// Index 0 is the title, 3 and 4 the latitude and longitude as decimal strings, and
				// 5 the snippet.
				String[] info = bundle.getStringArray(getString(R.string.item_intent_insert_all));

				//Pinの追加
				DBSqLite dbSqLite = DBSqLite.getInstance(getApplicationContext());

				//登録できた場合Pinを立てる
				if(0<dbSqLite.insertDB(info) && mMap != null){
					// Added directly because FROM_INPUTITEM makes updateMap skip mMap.clear, so
					// the new pin stays without a reload.
					mMap.addMarker(new MarkerOptions()
					.position(new LatLng(Double.parseDouble(info[3]),Double.parseDouble(info[4])))
					.title(info[0])
					.snippet(info[5])
					.anchor(0.5f, 1.0f)
					.visible(true)
					.icon(BitmapDescriptorFactory.fromResource(ItemListsLayer.DRAWABLE_PIN_BLUE)));
				}
				mFromState = FROM_INPUTITEM;

			}else if (requestCode == CODE_UPDATEITEM && resultCode == RESULT_OK) {

				Logger.log(Logger.debug,this.getClass().getName(),"onActivityResult CODE_UPDATEITEM!! RESULT_OK");

				//更新後のリストでマップを表示
				mFromState = FROM_UPDATEITEM;
				//onResume で処理にて更新

			}else if(resultCode == RESULT_CANCELED){

				Logger.log(Logger.debug,this.getClass().getName(),"onActivityResult RESULT_CANCELED");
				mFromState = FROM_CUSTOM_CANCEL;

			}else if(requestCode == CODE_EXPLAIN && resultCode == RESULT_OK){

				//ヘルプからは特に何もしない
				Logger.log(Logger.debug,this.getClass().getName(),"onActivityResult CODE_EXPLAIN");
				mFromState = FROM_EXPLAIN;

			}else{

				//ここには入らない予定
				Logger.log(Logger.error,this.getClass().getName(),
						"onActivityResult eroror!!!!!!!!!!!!!!!! requestCode: "+requestCode+" resultCode: "+resultCode);
				// Falling back to FROM_CREATE makes the next updateMap do a full reload.
				mFromState = FROM_CREATE;
			}
		}catch(Exception e){
			Logger.log(Logger.error,this.getClass().getName(),
					"----------onActivityResult--------- error!!! :"+e.toString());
		}
	}

	/**
	 * Static so other classes can check it without an instance; true from onCreate or onResume
	 * until onPause.
	 */
	public static boolean isForegroundFlg() {
		return mForegroundFlg;
	}

	/**
	 * デフォルトの表示文言をセット
	 */
	public void setDefaultText(){

		Logger.log(Logger.debug,this.getClass().getName(),"setDefaultText");
		if (mPreferenceInfo.isGettingAdress()) {

			//取得しているとき（デフォルト）
			if(mAddressText.getVisibility() == View.GONE){
				mAddressText.setVisibility(View.VISIBLE);
			}
			mAddressText.setText(getString(R.string.default_address));

		} else {

			//取得しないとき
			mAddressText.setText(getString(R.string.no_getting_address));
			if(mAddressText.getVisibility() == View.VISIBLE){
				mAddressText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only when the default locale equals Locale.JAPAN exactly: language, country and variant
	 * must all match.
	 */
	private boolean isLocaleJpn() {
		Locale locale = Locale.getDefault();
		if (locale.equals(Locale.JAPAN)) {
			return true;
		} else {
			return false;
		}
	}

}
