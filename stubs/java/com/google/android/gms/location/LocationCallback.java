/*
 * Stand-in for Google Play services location, a device service that needs the Play services app,
 * which these machines and Robolectric lack. It hands on to LocationManager's GPS provider.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
