/* Stand-in for the Google Maps SDK v2 (see GoogleMap): a circle stays on its map until removed. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {

    private final GoogleMap mMap;
    private final CircleOptions mOptions;

    public Circle(GoogleMap map, CircleOptions options) {
        mMap = map;
        mOptions = options;
    }

    public LatLng getCenter() {
        return mOptions.getCenter();
    }

    public double getRadius() {
        return mOptions.getRadius();
    }

    public void remove() {
        mMap.remove(this);
    }
}
