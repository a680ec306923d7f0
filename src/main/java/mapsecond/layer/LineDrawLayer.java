/*
 * Measures the distance between two tapped map points and marks them. The state in mMeasureState
 * drives draw: on the first tap the point becomes the start and gets a circle; on the second the
 * point becomes the end, the distance goes into the text bar, and a circle and a connecting line
 * are drawn; the next tap removes everything and returns to off. Measuring begins only when a
 * caller sets the first-tap state through setMeasureState, and taps in the off state are ignored.
 */
package mapsecond.layer;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import mapsecond.app.MainActivity;
import mapsecond.app.R;
import mapsecond.util.Logger;

public class LineDrawLayer {
	
	/**
	 * These four values are the states of mMeasureState; each completed tap moves it forward by
	 * one, and clearMeasureState returns it to MEASURE_TAP_OFF.
	 */
	public static int MEASURE_TAP_OFF = 0;
	public static int MEASURE_TAP_ON_FIRST = 1;
	public static int MEASURE_TAP_ON_SECOND = 2;
	public static int MEASURE_TAP_ON_THIRD = 3;
	
	//測定状態
	private int mMeasureState;
	
	//コンテキスト
	private MainActivity mContext;
	//距離表示テキスト
	private TextView mAddressText;
	//地図オブジェクト
	private GoogleMap mMap;
	
	//測定用
	private Polyline mPolyline;
	/**
	 * Overlays kept so clearMeasureState can remove them from the map.
	 */
	private Circle mCircleFirst;
	private Circle mCircleSecond;
	private LatLng mStartGp;
	private LatLng mEndGp;
	
	public LineDrawLayer(Context context, GoogleMap map, TextView addressText){
		Logger.log(Logger.debug, getClass().getName(), "LineDrawLayer");
		
		// The context has to be a MainActivity, or this cast throws ClassCastException.
		mContext = (MainActivity)context;
		mMap = map;
		mAddressText = addressText;
		
		mMeasureState = MEASURE_TAP_OFF;
	}
	
	public void draw(LatLng latLng){
		Logger.log(Logger.debug, getClass().getName(), "draw mMeasureState: "+mMeasureState);
		
		if(mMeasureState != MEASURE_TAP_OFF){
			if(mMeasureState == MEASURE_TAP_ON_FIRST){
				drawFirstMeasurePoint(latLng);
			}else if(mMeasureState == MEASURE_TAP_ON_SECOND){
				drawSecondMeasurePoint(latLng);
			}else if(mMeasureState == MEASURE_TAP_ON_THIRD){
				// A third tap only clears; it does not start a new measurement, so taps stay
				// ignored until the state is set again.
				clearMeasureState();
			}
		}
	}	
	
	//線（ポリライン）
	private void drawLine(){
		Logger.log(Logger.debug, getClass().getName(), "drawLine mMeasureState: "+mMeasureState);	
		
		//ポリライン
		if(
		   	mMeasureState == MEASURE_TAP_ON_THIRD 
		   ||
			mMeasureState == MEASURE_TAP_ON_SECOND
			)
		   {	
		   	
			// drawLine is called from drawSecondMeasurePoint before the state advances, so in the
			// second-tap state mEndGp has just been set.
			if(
				mStartGp != null
				&&
				(
				 mMeasureState != MEASURE_TAP_ON_THIRD 
				 ||
				 mEndGp != null
				)
				){
		           
		    	// 始点と終点を結ぶポリライン
		    	PolylineOptions polylineOptions = new PolylineOptions();
		    	
		    	// geodesic(true) draws the shortest path over the earth's surface rather than a
		    	// straight screen line, and zIndex 1 places the line above overlays with a lower
		    	// z-index.
		    	polylineOptions
		    		.add(new LatLng(mStartGp.latitude, mStartGp.longitude))
		            .add(new LatLng(mEndGp.latitude, mEndGp.longitude))
		            .color(Color.rgb(0, 170, 210))
					.width(10)
					.geodesic(true)
					.zIndex(1.0f);	
		    	
		    	mPolyline = mMap.addPolyline(polylineOptions);
				
			}
		    
		}
	}

	//水色小サークル
	private void drawCircle(LatLng latLng){
		Logger.log(Logger.debug, getClass().getName(), "drawCircle mMeasureState: "+mMeasureState 
				+			" zoom: "+mMap.getCameraPosition().zoom);	
		// Radius is in meters and grows as zoom falls so the dot stays visible; zoom 15.3 fails
		// the 20, 18 and 16 checks and takes the 14 branch, an 8 m radius with a 21 px stroke.
		float zoom = mMap.getCameraPosition().zoom;
		CircleOptions circleOptions = new CircleOptions();
		circleOptions
		.center(new LatLng(latLng.latitude, latLng.longitude))
		.fillColor(Color.rgb(0, 170, 210))
		.strokeColor(Color.rgb(0, 170, 210));
		
		//ズームレベルでサークルの大きさを変える
		if(zoom >= 20){
			circleOptions.radius(1.0).strokeWidth(5f);
		}else if(zoom >= 18){
			circleOptions.radius(1.0).strokeWidth(15f);
		}else if(zoom >= 16){
			circleOptions.radius(2.0).strokeWidth(20f);
		}else if(zoom >= 14){
			circleOptions.radius(8.0).strokeWidth(21f);
		}else if(zoom >= 12){
			circleOptions.radius(30.0).strokeWidth(21f);
		}else if(zoom >= 10){
			circleOptions.radius(150.0).strokeWidth(21f);
		}else if(zoom >= 8){
			circleOptions.radius(400.0).strokeWidth(21f);
		}else if(zoom >= 6){
			circleOptions.radius(1500.0).strokeWidth(21f);
		}else if(zoom >= 4){
			circleOptions.radius(5000.0).strokeWidth(21f);
		}else {
			circleOptions.radius(15000.0).strokeWidth(21f);
		}
		// The circle is stored according to the state at call time, which is why both point
		// methods call drawCircle before advancing the state.
		if(mMeasureState == MEASURE_TAP_ON_FIRST){
			mCircleFirst = mMap.addCircle(circleOptions);
		}else if(mMeasureState == MEASURE_TAP_ON_SECOND){
			mCircleSecond = mMap.addCircle(circleOptions);
		}	
	}

	//１点マーク
	public void drawFirstMeasurePoint(LatLng latLng){
		Logger.log(Logger.debug, getClass().getName(), "drawFirstMeasureLatLng latLng: "+latLng);		
		if(latLng!=null){
			mStartGp= latLng;
			drawCircle(mStartGp);
			mMeasureState = MEASURE_TAP_ON_SECOND;
		}
	}
	//２点マーク
	public void drawSecondMeasurePoint(LatLng latLng){
		Logger.log(Logger.debug, getClass().getName(), "drawSecondMeasureLatLng latLng: "+latLng);		
		if(latLng!=null){			
			mEndGp= latLng;	
			// The cast to int drops the fraction, so 1234.9 m shows as 1234.
			int distanceBetween = (int)getDistanceBetween(mStartGp, mEndGp);
			//住所Bar表示
			if(mAddressText.getVisibility() == View.GONE){
				mAddressText.setVisibility(View.VISIBLE);
			}
			//1000mを超えたらkm表示
			if (distanceBetween > 1000) {
				mAddressText.setText(String.format(
						mContext.getString(R.string.show_distance_km,(float)distanceBetween/1000)));
			} else {
				mAddressText.setText(String.format(
						mContext.getString(R.string.show_distance_m,distanceBetween)));
			}	

			drawCircle(mEndGp);
			drawLine();
			mMeasureState = MEASURE_TAP_ON_THIRD;
		}
	}
	
	//2点間の距離取得
	public float getDistanceBetween(LatLng pt1, LatLng pt2) {
	    Logger.log(Logger.debug, getClass().getName(), "getDistanceBetween start: "+pt1 +" end: "+pt2);		

	    float[] resParam = new float[] {0.0f, 0.0f, 0.0f };
	    // Element 0 receives the distance in meters; elements 1 and 2 receive the initial and
	    // final bearings, which are only logged.
	    Location.distanceBetween(pt1.latitude, pt1.longitude, pt2.latitude, pt2.longitude, resParam);

	    Logger.log(Logger.debug, getClass().getName(), "getDistanceBetween resParam: "+resParam[0] +", "+ resParam[1] +", "+ resParam[2]);	
	    
	    //メートルで返す
	    return resParam[0];
	}

	
	//測定表示削除
	public void clearMeasureState(){
		Logger.log(Logger.debug, getClass().getName(), "clearMeasureState");
		if(mPolyline!=null){
			mPolyline.remove();
		}
		if(mCircleFirst!=null){
			mCircleFirst.remove();
		}
		if(mCircleSecond!=null){
			mCircleSecond.remove();
		}
		mMeasureState = MEASURE_TAP_OFF;
	}
	
	public int getMeasureState(){
		return mMeasureState;
	}
	public void setMeasureState(int measureState){
		mMeasureState = measureState;
	}

}
