/*
 * Stand-in for Google Play services location, a device service that needs the Play services app,
 * which these machines and Robolectric lack. It hands on to LocationManager's GPS provider.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority;
    long interval;
    /**
     * Unset intervals stay 0, unlike library defaults.
     */
    long fastestInterval;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }
}
