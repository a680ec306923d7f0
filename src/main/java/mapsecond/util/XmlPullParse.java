/*
 * Reads map item XML from the app's assets with a pull parser and sorts the results into existing
 * MapItemList groups by their sort number; it also maps an area number to an asset file name. All
 * tag and attribute names come from string resources, so the Context from the constructor must be
 * set before any call. The parse state is kept across events: an item tag resets it, and title and
 * latitude tags fill it in. A point is added only when its longitude tag is read. Errors are
 * logged and not rethrown, and the asset stream is closed in every case.
 */
package mapsecond.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.google.android.gms.maps.model.LatLng;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import mapsecond.app.R;
import mapsecond.layer.MapItemBeans;
import mapsecond.layer.MapItemList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPullParse {
	
	private Context mContext;
	/**
	 * Upper bound of the area numbers getXmlName accepts, so valid areas run from 0 to 47.
	 */
	private static final int PRE_AREA_LIST_SIZE = 48;
	public static final int DEFAULT_AREA_GROUP_NO = 0;
	// pre_xmlfile_list の既定の位置
	private static final int DEFAULT_PRE_AREA_NO = 0; 
	private static final int GROUP_AREA_LIST_SIZE = 48;
	// 未選択を表す
	public static final int NO_SELECT = 0;
	
	public XmlPullParse(Context context) {
		mContext = context;
	}
	
	/**
	 * Results are only appended to pListMapItem. If parsing stops part way, the points added
	 * before the failure stay in the lists.
	 */
	public void parse(ArrayList<MapItemList> pListMapItem, String xmlName, int[] displaySort) {
		
		Logger.log(Logger.debug, getClass().getName(), "parse " + "xmlName: " + xmlName + " dispSort.length: " + displaySort.length);

		InputStream is = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();

			AssetManager manager = mContext.getResources().getAssets();
			is = manager.open(xmlName);
			InputStreamReader isReader = new InputStreamReader(is);

			xmlPullParser.setInput(isReader);
			
			// The first event is START_DOCUMENT, which matches no case and goes straight to
			// next().
			int eventType = xmlPullParser.getEventType();
			String name = "";
	        
			// These values live across events, so a title or latitude read inside one item is
			// still there when that item's longitude tag arrives.
			int iSort = MapItemList.NOT_HIT;
			double lat = 0.0;
			double lng = 0.0;
			String title = "";
	        
	        while (eventType != XmlPullParser.END_DOCUMENT){
	            switch (eventType){
	            case XmlPullParser.START_TAG:

	                name = xmlPullParser.getName();
	                if (name.equals(mContext.getString(R.string.xml_item))) {
	                	title = "";
	                	lat = 0.0;
	                	lng = 0.0;
	                	iSort = MapItemList.NOT_HIT;
	                	int attCount = xmlPullParser.getAttributeCount();
	                	for (int i = 0; i < attCount; i++) {
	                		String attrName = xmlPullParser.getAttributeName(i);
	                		if (attrName.equals(mContext.getString(R.string.xml_sort))) {
	                			// Only the first sort attribute counts. A value that is not a
	                			// number throws, and the catch-all below ends the whole parse.
	                			iSort = Integer.parseInt(xmlPullParser.getAttributeValue(i));
	                			break;
	                		}
	                	}
	                }
	                
	    	        // Runs for every start tag with the sort of the latest item; an item without a
	    	        // sort attribute keeps NOT_HIT and matches only if displaySort holds it.
	    	        boolean isTarget = false;
	                for (int i = 0; i < displaySort.length; i++) {
						if (displaySort[i] == iSort) {
							isTarget = true;
							break;
						}
	                }
	                
	                if (isTarget) {
		                if (name.equals(mContext.getString(R.string.xml_title))) {
		                	// This consumes the text event. The next() at the bottom of the loop
		                	// then moves on to the end tag; for an empty element it skips the end
		                	// tag instead.
		                	eventType = xmlPullParser.next();
		                	
		                	if (eventType == XmlPullParser.TEXT) {
		                		title = xmlPullParser.getText();
		                	}
		                	
		                } else if (name.equals(mContext.getString(R.string.xml_latitude))) {

		                	// 緯度経度は 10^6 倍の値で格納されている
		                	eventType = xmlPullParser.next();
		                	if (eventType == XmlPullParser.TEXT) {
		                		// For example, the text 35681236 divided by 10^6 gives 35.681236.
		                		lat = Double.parseDouble(xmlPullParser.getText()) / Math.pow(10.0, 6.0);
		                	}
		                	
		                } else if (name.equals(mContext.getString(R.string.xml_longitude))) {
		                	
		                	eventType = xmlPullParser.next();
		                	if (eventType == XmlPullParser.TEXT) {
		                		lng = Double.parseDouble(xmlPullParser.getText())  / Math.pow(10.0, 6.0);
		                	}
		                	
		                	// A point is added only if both coordinates are above zero and the
		                	// title is not empty. Zero or negative coordinates, or a missing
		                	// title, drop the item.
		                	if (lat > 0f && lng > 0f && title.length() > 0) {

		                		Iterator<MapItemList> i = pListMapItem.iterator();
		                        MapItemList itemList;
		                        while(i.hasNext()){
		                       		itemList = i.next();
		                       		// The point goes into the first list whose sort equals the
		                       		// item's sort. If no list matches, the point is dropped.
		                       		if (itemList.getSort() == iSort) {
		                       			itemList.getItems().add(new MapItemBeans(new LatLng(lat, lng), title, "", ""));
		                       			break;
		                       		}
		                       	}
		                		
		                	}

		                }
	                }
	                break;
	            }
	            eventType = xmlPullParser.next();
	        }
          
		} catch (FileNotFoundException ex){
		   Logger.log(Logger.error, getClass().getName(), "parse " + ex.toString());
		} catch (IOException ex){
		   Logger.log(Logger.error, getClass().getName(), "parse " + ex.toString());
		} catch (XmlPullParserException ex) {
			Logger.log(Logger.error, getClass().getName(), "parse " + ex.toString());
		} catch (Exception ex) {
			// This also catches the NumberFormatException from the sort or coordinate parsing, so
			// a malformed value ends the parse quietly after logging.
			Logger.log(Logger.error, getClass().getName(), "parse " + ex.toString());
		} finally {
			try {
				// Closing the asset stream here also releases the reader built on it.
				if (is != null) is.close();
			} catch (IOException ex) {
				Logger.log(Logger.error, getClass().getName(), "parse " + ex.toString());
			}
		}
		
	}
	
	/**
	 * The loop works like a range check. Area 5 returns preArea[5], while -1 or 48 falls through
	 * to the first entry.
	 */
	public String getXmlName(int area) {
		
		Logger.log(Logger.debug, getClass().getName(), "getXmlName " + "area: " + area);
		
		String[] preArea = mContext.getResources().getStringArray(R.array.pre_xmlfile_list);
		
		for (int index = 0; index < PRE_AREA_LIST_SIZE; index++) {
			if (area == index) {
				return preArea[index];
			}
		}
		
		// 該当がなければ先頭のファイル名を返す。
		return preArea[DEFAULT_PRE_AREA_NO]; 
	}
	
}
