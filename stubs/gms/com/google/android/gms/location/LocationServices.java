/* Stand-in for Google Play services location (needs the Play services app on a device): hands on to android.location.LocationManager. */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
