/*
 * Plain stand-in for Google Play services maps, a renderer that needs the Play services app, which
 * these machines and Robolectric lack. It keeps what the app puts on the map; it draws no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
