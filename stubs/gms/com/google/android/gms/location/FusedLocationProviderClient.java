/* Stand-in for Google Play services location (needs the Play services app on a device): hands on to android.location.LocationManager. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};

    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of the providers, or null when none has one. */
    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : providers()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return Tasks.forResult(best);
    }

    /** A second request with the same callback replaces the first. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(availability());
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationAvailability(availability());
            }
        };
        listeners.put(callback, listener);
        for (String provider : providers()) {
            // Only the interval is passed on, with no minimum distance, to each provider in turn.
            // The request's priority and fastest interval are ignored here, unlike Play services,
            // which picks and fuses sources according to the priority.
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
        }
        new Handler(looper).post(() -> {
            if (listeners.get(callback) == listener) {
                callback.onLocationAvailability(availability());
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private List<String> providers() {
        List<String> all = manager.getAllProviders();
        List<String> present = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (all.contains(provider)) {
                present.add(provider);
            }
        }
        return present;
    }

    private LocationAvailability availability() {
        for (String provider : providers()) {
            if (manager.isProviderEnabled(provider)) {
                return new LocationAvailability(true);
            }
        }
        return new LocationAvailability(false);
    }
}
