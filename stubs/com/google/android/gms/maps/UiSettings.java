/*
 * Stand-in for Google Play services' map settings: the map draws nothing, so there are no
 * controls to show or hide.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
