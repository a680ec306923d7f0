/*
 * Holds one map spot: its position, title, time, address and optional date, set only through the
 * constructors and read through getters. ItemListsLayer reads the position and title for every
 * marker and uses the date as the snippet of user-saved spots.
 */
package mapsecond.layer;

import com.google.android.gms.maps.model.LatLng;

public class MapItemBeans {
	
	private LatLng mLatLng;				//緯度・経度
	private String mTitle;
	private String mDate;
	private String mTime;
	private String mAddress;
	private String mId;
	
	/**
	 * With this constructor the date stays null, so getDate returns null.
	 */
	public MapItemBeans(LatLng latLng,String title, String time, String address){ 
		this.mLatLng = latLng;
		this.mTitle = title;
		this.mTime = time;
		this.mAddress = address;
	}
	/**
	 * Only this constructor sets the date that addCustumMarker shows as a snippet.
	 */
	public MapItemBeans(LatLng latLng,String title, String time, String address, String date){
		this.mLatLng = latLng;
		this.mTitle = title;
		this.mTime = time;
		this.mAddress = address;
		this.mDate = date;
	}
	public String getId(){
		return mId;
	}
	public LatLng getLatLng(){
		return mLatLng;
	}
	public String getTitle(){
		return mTitle;
	}
	public String getTime(){
		return mTime;
	}
	public String getAddress(){
		return mAddress;
	}
	public String getDate(){
		return mDate;
	}

}
