/* Stand-in for the Google Maps SDK v2 (see GoogleMap): a polyline stays on its map until removed. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {

    private final GoogleMap mMap;

    public Polyline(GoogleMap map) {
        mMap = map;
    }

    public void remove() {
        mMap.remove(this);
    }
}
