/*
 * Stand-in for Google Play services location, a device service that needs the Play services app,
 * which these machines and Robolectric lack. It hands on to LocationManager's GPS provider.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }
}
