/* Stand-in for the Google Maps SDK v2 (see GoogleMap): a line stays on its map until removed. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polyline {

    private final GoogleMap mMap;
    private final PolylineOptions mOptions;

    public Polyline(GoogleMap map, PolylineOptions options) {
        mMap = map;
        mOptions = options;
    }

    public List<LatLng> getPoints() {
        return mOptions.getPoints();
    }

    public void remove() {
        mMap.remove(this);
    }
}
