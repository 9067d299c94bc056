/*
 * Plain stand-in for Google Play services maps, a renderer that needs the Play services app, which
 * these machines and Robolectric lack. It keeps what the app puts on the map; it draws no tiles.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
