/*
 * Plain stand-in for Google Play services maps, a renderer that needs the Play services app, which
 * these machines and Robolectric lack. It keeps what the app puts on the map; it draws no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
