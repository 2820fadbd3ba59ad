/*
 * Stand-in for Google Play services' map fragment: a support Fragment whose view is a plain
 * light blue FrameLayout; its GoogleMap stand-in exists once that view does.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap();
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(179, 217, 255));
        return view;
    }

    public final GoogleMap getMap() {
        return map;
    }
}
