/*
 * Stand-in for the Google Maps SDK v2 (see GoogleMap). Both options concern how the real map view
 * is drawn and kept; the stand-in draws nothing, so they change nothing.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    public GoogleMapOptions useViewLifecycleInFragment(boolean useViewLifecycleInFragment) {
        return this;
    }

    public GoogleMapOptions zOrderOnTop(boolean zOrderOnTop) {
        return this;
    }
}
