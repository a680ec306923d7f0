/*
 * Holds one group of MapItemBeans together with the marker colour and sort code fixed when the
 * list is built. Callers fill it through the live list from getItems or replace it with setItems,
 * and size and clear act on whichever list is current. The int constants are sort codes grouped by
 * tens, so related kinds share a decade, plus one dialog action string.
 */
package mapsecond.layer;

import android.content.Context;

import java.util.ArrayList;

import mapsecond.util.Logger;

/**
 * 注目場所リスト
 */
public class MapItemList {
	
	// モード
	public static final String ITEM_DIALOG_ACTION		= "map.MapItemList.ITEM_DIALOG_ACTION";		// ダイアログ
	
	// ソート
	public static final int ITEMLIST_OTHERS             = 0;                           // その他
	public static final int ITEMLIST_SHRINE             = 1;                           // 神社
	public static final int ITEMLIST_TEMPLE             = 2;                           // 寺院
	
	public static final int ITEMLIST_GALLARY            = 12;                          // 美術館
	public static final int ITEMLIST_MUSEUM				= 11;							// 博物館

	public static final int ITEMLIST_CASTLE             = 21;                          // 城郭
	public static final int ITEMLIST_HISTORICAL_SITE    = 22;                          // 史跡
	public static final int ITEMLIST_HISTORICAL_BUILDING= 23;                          // 建造物
	
	public static final int ITEMLIST_ZOO                = 31;                          // 動物園
	public static final int ITEMLIST_AQUARIUM           = 32;                          // 水族館
	public static final int ITEMLIST_BOTANICAL_GARDEN   = 33;                          // 植物園
	public static final int ITEMLIST_AMUSEMENT_PARK     = 34;                          // 遊園地
	
	public static final int ITEMLIST_GREEN             	= 41;                          // 緑
	public static final int ITEMLIST_WATER             	= 42;                          // 水
	
	public static final int ITEMLIST_LIMESTONE_CAVE    = 43;                          // 鍾乳洞
	public static final int ITEMLIST_HOTSPRING			= 44;							// 温泉

	public static final int ITEMLIST_OBSERVATION_DECK	= 45;							// 展望台
	public static final int ITEMLIST_SHOPPING			= 46;							// ショッピング
	
	public static final int ITEMLIST_CUSTOM             = 99;                          // カスタム

	/**
	 * At -1 this lies outside every sort code above, so it never collides with a category value.
	 */
	public static final int NOT_HIT                = -1;                          // 未ヒット時
	
	
	private Context mContext;
	private ArrayList<MapItemBeans> mItems;
	private int						mSort;				// ソート
	private int						mMarker;			// マーカーカラー
	
	/**
	 * Marker and sort are stored as given, with no range check, and the list always starts empty.
	 */
	public MapItemList ( Context context, int marker, int sort ) {
		
		mContext	= context;
		mMarker		= marker;
		mSort		= sort;
		mItems		= new ArrayList<MapItemBeans>();
	}

	public int size() {
		return mItems.size();
	}
	
	public void clear() {
		
		Logger.log( Logger.debug, this.getClass().getName(), 
			"clear" );
		
		// Empties the current list in place, so a list taken earlier from getItems is emptied too,
		// and so is any list handed in through setItems.
		mItems.clear();
	}
	
	/********************
	 * getter
	 ********************/
	public ArrayList<MapItemBeans> getItems() {	return mItems; }
	public int getSort() { return mSort; }
	public int getMarker() { return mMarker; }
	
	/********************
	 * setter
	 ********************/
	public void setItems( ArrayList<MapItemBeans> items ) { mItems = items; }

}
