/* Stand-in for the Google Maps SDK v2 (see GoogleMap): a circle stays on its map until removed. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {

    private final GoogleMap mMap;

    public Circle(GoogleMap map) {
        mMap = map;
    }

    public void remove() {
        mMap.remove(this);
    }
}
