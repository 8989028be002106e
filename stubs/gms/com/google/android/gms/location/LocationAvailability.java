/* Stand-in for Google Play services location (needs the Play services app on a device): hands on to android.location.LocationManager. */
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
