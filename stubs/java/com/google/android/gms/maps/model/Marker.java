/* Stand-in for the Google Maps SDK v2 (see GoogleMap): a marker stays on its map until removed. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap mMap;
    private final String mId;
    private final MarkerOptions mOptions;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        mMap = map;
        mId = id;
        mOptions = options;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public String getSnippet() {
        return mOptions.getSnippet();
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    /** The icon it shows (the real SDK keeps this to itself). */
    public BitmapDescriptor getIcon() {
        return mOptions.getIcon();
    }

    public void remove() {
        mMap.remove(this);
    }
}
