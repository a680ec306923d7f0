/*
 * Converts a screen point to map coordinates when the object is built, using the map's projection
 * at that moment. hitTest later checks whether the same screen point lies in a fixed rectangle
 * above a marker. hitTest uses the projection current at call time, while the latitude and
 * longitude stay as computed in the constructor.
 */
package mapsecond.util;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class ScreenLocation {

    private int mX;
    private int mY;

    private GoogleMap mMap;

    private double mLatitude;
    private double mLongitude;

    /**
     * コンストラクタ.
     *
     * @param map
     * @param x
     * @param y
     */
    public ScreenLocation(GoogleMap map, int x, int y) {
        Logger.log(Logger.debug, getClass().getName(), "ScreenLocation x:" + x + " y:" + y);
        mX = x;
        mY = y;

        mMap = map;
        Projection pj = map.getProjection();
        // fromScreenLocation turns the pixel point into a LatLng under the current camera.
        LatLng latlng = pj.fromScreenLocation(new Point(x, y));
        mLatitude = latlng.latitude;
        mLongitude = latlng.longitude;
    }

    /**
     * マーカータップチェック.
     *
     * @param marker
     */
    public boolean hitTest(Marker marker) {
        Logger.log(Logger.debug, getClass().getName(), "hitTest");
        boolean ret = false;

        Projection pj = mMap.getProjection();
        // The marker's position is projected to screen pixels at call time.
        Point markerPoint = pj.toScreenLocation(marker.getPosition());

        // The box extends 16 to each side of the marker point and 32 above it. Its bottom edge is
        // the marker point, so the box lies entirely above the anchor.
        int markerW = 16;
        int markerH = 32;

        int left = markerPoint.x - markerW;
        int right = markerPoint.x + markerW;
        int top = markerPoint.y - markerH;
        int bottom = markerPoint.y;

        Logger.log(Logger.debug, getClass().getName(), "hitTest left: " + left + " right: " + right);
        Logger.log(Logger.debug, getClass().getName(), "hitTest top: " + top + " bottom: " + bottom);

        // Edges are inclusive. For a marker at (100,200), the box is x 84 to 116 and y 168 to 200,
        // so a point at (110,190) hits and one at (110,201) misses.
        if ((left <= mX) && (mX <= right) && (top <= mY) && (mY <= bottom)) {
            ret = true;
        }

        if (ret) {
            Logger.log(Logger.debug, getClass().getName(), "hitTest true!!!");
        }

        return ret;
    }

    /**
     * 緯度を取得.
     */
    public double getmLatitude() {
        return mLatitude;
    }

    /**
     * 経度を取得.
     */
    public double getmLongitude() {
        return mLongitude;
    }
}
