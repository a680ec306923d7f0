/*
 * Stand-in for the Google Maps SDK v2 (see GoogleMap): a support-v4 fragment whose view is a
 * plain blank view. getMap() gives its GoogleMap once the fragment has its view, null before.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        mMap = new GoogleMap(view);
        return view;
    }

    public GoogleMap getMap() {
        return mMap;
    }
}
