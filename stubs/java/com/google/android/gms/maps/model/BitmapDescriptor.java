/* Stand-in for the Google Maps SDK v2 (see GoogleMap): names the image a marker shows. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** The drawable resource shown (the real SDK keeps this to itself). */
    public int getResourceId() {
        return mResourceId;
    }
}
