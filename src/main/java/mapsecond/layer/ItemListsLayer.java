/*
 * Turns the user's layer settings and chosen area into map markers. set clears the cached
 * MapItemList objects, expands six on/off layer flags from PreferenceInfo into per-category flags,
 * creates one MapItemList for each enabled category, has XmlPullParse fill them from the area's
 * XML file, then draws their items with addMarker. showMapItemList redraws the cached lists
 * without parsing again. custumSet separately reads user-saved spots from the SQLite store and
 * draws them with a blue pin through addCustumMarker.
 */
package mapsecond.layer;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import mapsecond.app.R;
import mapsecond.util.DBSqLite;
import mapsecond.util.Logger;
import mapsecond.util.PreferenceInfo;
import mapsecond.util.XmlPullParse;

public class ItemListsLayer {
	
	/**
	 * Marker icon used for every user-saved spot in custumSet.
	 */
	public static int DRAWABLE_PIN_BLUE = R.drawable.pin_blue;
	
	//コンテキスト取得
	private Context mContext;		
	//地図オブジェクト
	private GoogleMap mMap;
	//ユーザーインスタンス取得
	private PreferenceInfo mPreferenceInfo;
	
	/**
	 * Filled only by set; stays empty when no area is selected or set fails before building lists.
	 */
	private ArrayList<MapItemList> mItemLists;

	public ItemListsLayer(Context context, PreferenceInfo pref, GoogleMap map){
		Logger.log(Logger.debug, getClass().getName(), "ItemListsLayer");
		mContext = context;
		mPreferenceInfo = pref;
		mMap = map;
		mItemLists = new ArrayList<MapItemList>();	
	}

	//レイヤー設定に応じてスポットのマーカーを設定
	public boolean set(){
		Logger.log(Logger.debug, getClass().getName(), "set");
		
		//レイヤー表示マーカー
		int[] intMark = {
				R.drawable.circle_shrine,				//神社
				R.drawable.circle_temple,				//寺院
			
				R.drawable.circle_museum_astro,			//美術館・博物館・科学館・天文台
				R.drawable.circle_gallery,				//ギャラリー
				
				R.drawable.circle_castle,				//城・史跡・遺跡・古墳・重要文化財・観光名所
				R.drawable.circle_historical_site,		//歴史・旧跡
				R.drawable.circle_historical_building,	//歴史的建造物
				
				R.drawable.circle_zoo,					//動物園
				R.drawable.circle_aquarium,				//水族館
				R.drawable.circle_botanical_garden,		//植物園
				R.drawable.circle_amusement_park,		//遊園地・テーマパーク
				
				R.drawable.circle_green,				//公園
				R.drawable.circle_water,				//湖・沼・滝
				R.drawable.circle_limestone_cave,		//鍾乳洞
				
				R.drawable.circle_hot_spring,			//温泉
				R.drawable.circle_observation_deck,		//展望台
				R.drawable.circle_shopping,				//商店街・ショッピング
				R.drawable.circle_others,				//その他
		};
		
		//SORT情報（intMarkと同じ並び）
		int[] sort = {
				MapItemList.ITEMLIST_SHRINE,	//神社
				MapItemList.ITEMLIST_TEMPLE,	//寺院
				
				MapItemList.ITEMLIST_MUSEUM,	//美術館・博物館・科学館・天文台
				MapItemList.ITEMLIST_GALLARY,	//ギャラリー
				
				MapItemList.ITEMLIST_CASTLE,	//城・史跡・遺跡・古墳・重要文化財・観光名所
				MapItemList.ITEMLIST_HISTORICAL_SITE,	//歴史・旧跡
				MapItemList.ITEMLIST_HISTORICAL_BUILDING,	//歴史的建造物
				
				MapItemList.ITEMLIST_ZOO,	//動物園
				MapItemList.ITEMLIST_AQUARIUM,	//水族館
                MapItemList.ITEMLIST_BOTANICAL_GARDEN,	//植物園
                MapItemList.ITEMLIST_AMUSEMENT_PARK,	//遊園地・テーマパーク
				
                MapItemList.ITEMLIST_GREEN,	//公園
                MapItemList.ITEMLIST_WATER,	//湖・沼・滝
                MapItemList.ITEMLIST_LIMESTONE_CAVE,	//鍾乳洞
                
                MapItemList.ITEMLIST_HOTSPRING,	//温泉
                MapItemList.ITEMLIST_OBSERVATION_DECK,	//展望台
                MapItemList.ITEMLIST_SHOPPING, //商店街・ショッピング
                MapItemList.ITEMLIST_OTHERS, //その他	
	    };
	     
	    //SORTの入るブロック数情報
	    int sortNumArray[] = {
	    		//レイヤーグループ
	    		2,
	    		2,
	    		3,
	    		4,
	    		3,
	    		4,
	    };
	     
		// intMark and sort are parallel, 18 entries each, so index i pairs a category code with
		// its icon; sortNumArray splits the 18 entries into six consecutive blocks (2+2+3+4+3+4 =
		// 18), one per layer flag.
		try {
			if(!mItemLists.isEmpty()){
				// Cleared first so a repeated set call rebuilds the lists instead of appending
				// duplicates.
				mItemLists.clear();
			}
			
			//sortNumArrayと同じ数のブロックに分けられるように
	    	boolean[] layerBool = mPreferenceInfo.getPreferenceLayer();
	    	//チェックボックスの状況をSORTごとに分けられるように
	    	boolean[] layerBoolChanged = new boolean[sort.length];
	    	int changedIndex = 0;
	    	// Layer flag i switches on sortNumArray[i] consecutive categories starting at
	    	// changedIndex. Example: flags {true, false, true, false, false, false} set indices 0
	    	// and 1, skip block 1 while still advancing changedIndex from 2 to 4, then set 4, 5
	    	// and 6. More than six flags would index past sortNumArray and end the call in the
	    	// catch below.
	    	for(int i=0; i<layerBool.length; i++){
	    		for(int j=0; j<sortNumArray[i]; j++){
	    			if(layerBool[i]){
	    				layerBoolChanged[changedIndex+j] = true;
	    			}
	    		}
	    		changedIndex +=sortNumArray[i]; 
	    	}
	    	
	    	Logger.log(Logger.debug, getClass().getName(), "set mItemLists.size(): "+ mItemLists.size() + " changedIndex: " + changedIndex);  
			
			//エリア取得
	    	int prefArea = mPreferenceInfo.getArea();
	    	// NO_SELECT means no area is chosen. The method returns with mItemLists empty and no
	    	// markers added.
	    	if(prefArea == XmlPullParse.NO_SELECT){
	    		//エリアなし場合は処理終わろ
	    		return true;    	
	    	}
			//エリア名取得
	    	XmlPullParse xmlPullParse = new XmlPullParse(mContext);
	    	String xmlFileName = xmlPullParse.getXmlName(prefArea);

			//マーカー一覧作成
	    	
	    	//表示する場合のSORTを作る
	    	int changedIndex2 = 0;
	    	// dispSort packs the codes of enabled categories at its front; with the example above
	    	// it begins with the codes at indices 0, 1, 4, 5 and 6, and the remaining slots stay
	    	// 0. mItemLists receives one list per enabled category in the same order.
	    	int[] dispSort = new int[layerBoolChanged.length];
	    	for(int i=0; i<layerBoolChanged.length; i++){
	    		if(layerBoolChanged[i]){
	    			dispSort[changedIndex2] = sort[i];
	    			changedIndex2++;
	    			mItemLists.add(new MapItemList(mContext, intMark[i], sort[i]));  			
	    		}
	    	}
	    	XmlPullParse xmlPullParse2 = new XmlPullParse(mContext);
			xmlPullParse2.parse(mItemLists, xmlFileName, dispSort);
			
			//アイテムリストからマーカーへ
			for(MapItemList itemList : mItemLists){
				addMarker(itemList);
			}
		} catch (Exception e) {
			// Any failure is only logged and the method still returns true; lists built before the
			// failure stay in mItemLists.
			Logger.log(Logger.error, getClass().getName(), "----------set--------- error!!! :" + e.toString());
		}
		Logger.log(Logger.debug, getClass().getName(), "set finish mItemLists.size: "+ mItemLists.size());
		return true;
	}
	
	public void showMapItemList(){
		Logger.log(Logger.debug, getClass().getName(), "set");	
		// Adds markers for every cached list without rebuilding them, so it shows whatever the
		// last set call produced.
		for (MapItemList item : mItemLists) {
			addMarker(item);
		}
	}

	public void addMarker(MapItemList itemList) {
		try {
			// マーカーを置く
			if (mMap != null) {
				// マーカーごとに描画
				for (MapItemBeans item : itemList.getItems()) {
					// The snippet tags each marker with its category code as "sort" plus the
					// number, and anchor (0.5, 1.0) puts the icon's bottom center on the spot.
					// With a null map nothing is drawn.
					mMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(item.getLatLng().latitude, item
											.getLatLng().longitude))
							.title(item.getTitle()).snippet("sort"+itemList.getSort())
							.anchor(0.5f, 1.0f).visible(true)
							.icon(BitmapDescriptorFactory.fromResource(itemList
									.getMarker())));
				}
			}
		} catch (Exception e) {
			Logger.log(Logger.error, getClass().getName(), "----------addMarker--------- error!!! :" + e.toString());
		}
	}
	
	//自前データ処理
	public int custumSet(){
		Logger.log(Logger.debug, getClass().getName(), "custumSet");	
		int count = 0;
		try {
			DBSqLite dbSqLite = DBSqLite.getInstance(mContext);
			count = dbSqLite.getItemCount();
			// A zero or negative count returns 0 at once; otherwise the store's item count is
			// returned even if loading or drawing fails below.
			if (count <= 0) {
				// SPOT無いです
				return 0;
			}
			ArrayList<MapItemBeans> items = dbSqLite.selectAllDB();
			MapItemList customItemList = new MapItemList(mContext,
					DRAWABLE_PIN_BLUE, MapItemList.ITEMLIST_CUSTOM);
			customItemList.setItems(items);
			Logger.log(Logger.debug, getClass().getName(),
					"custumSet customItemList.size:" + customItemList.size());
			// マーカー配置
			addCustumMarker(customItemList);

		} catch (Exception e) {
			Logger.log(Logger.error, getClass().getName(),
					"----------custumSet--------- error!!! :" + e.toString());
		}
		return count;
	}
	
	public void addCustumMarker(MapItemList itemList) {
		Logger.log(Logger.debug, getClass().getName(), "addCustumMarker!!");
		try {
			// マーカーを置く
			if (mMap == null) {
				Logger.log(Logger.error, getClass().getName(), "addCustumMarker mMap is null");
			} else {
				// マーカーごとに描画
				for (MapItemBeans item : itemList.getItems()) {
					// Saved spots show their stored date as the snippet, unlike set's markers,
					// which show the category code.
					mMap.addMarker(new MarkerOptions()
							.position(new LatLng(item.getLatLng().latitude, item.getLatLng().longitude))
							.title(item.getTitle())
							.snippet(item.getDate())
							.anchor(0.5f, 1.0f).visible(true)
							.icon(BitmapDescriptorFactory.fromResource(itemList.getMarker())));
					
					// Coordinates are scaled to millionths of a degree and rounded only for the
					// log line; latitude 35.6812349 becomes 35681235.
					Double latitude = (double) Math.round(item.getLatLng().latitude * Math.pow(10, 6));
					Double longitude = (double) Math.round(item.getLatLng().longitude * Math.pow(10, 6));

					Logger.log(Logger.debug, getClass().getName(),
							"latitude:" + String.format("%.0f", latitude)
									+ " longitude:"
									+ String.format("%.0f", longitude)
									+ " Title():" + item.getTitle());
				}

			}
		} catch (Exception e) {
			Logger.log(Logger.error, getClass().getName(),
					"----------addCustumMarker--------- error!!! :"
							+ e.toString());
		}
	}

}
