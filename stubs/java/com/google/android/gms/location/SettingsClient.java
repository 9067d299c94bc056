/*
 * Stand-in for Google Play services location, a device service that needs the Play services app,
 * which these machines and Robolectric lack. It hands on to LocationManager's GPS provider.
 */
package com.google.android.gms.location;

public class SettingsClient {
    /** The GPS provider needs no settings change here, so there is nothing to check. */
    public void checkLocationSettings(LocationSettingsRequest request) {
    }
}
