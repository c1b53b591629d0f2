// Stand-in for Play services' LocationServices: FusedLocationApi takes its fixes from the platform's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new PlatformFusedLocation();

    private LocationServices() {
    }

    /**
     * Each listener is bridged to a platform listener registered on every enabled provider except
     * the passive one. The newest last-known fix of the enabled providers, if any, is delivered
     * first, in a post to the main looper.
     */
    private static final class PlatformFusedLocation implements FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> bridges = new HashMap<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            // Unlike Play services, which throws when the client is not connected, this stub only
            // needs the client's context.
            removeLocationUpdates(client, listener);
            LocationManager locationManager = getLocationManager(client);
            final android.location.LocationListener bridge = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            synchronized (bridges) {
                bridges.put(listener, bridge);
            }
            Location lastLocation = null;
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Of the request, only the fastest interval is used, with no minimum distance, and
                // the priority and interval are dropped, so the fixes come straight from each
                // platform provider rather than a fused one.
                locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0, bridge, Looper.getMainLooper());
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            }
            if (lastLocation != null) {
                final Location fix = lastLocation;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean stillRequested;
                        synchronized (bridges) {
                            stillRequested = bridges.get(listener) == bridge;
                        }
                        if (stillRequested) {
                            listener.onLocationChanged(fix);
                        }
                    }
                });
            }
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener bridge;
            synchronized (bridges) {
                bridge = bridges.remove(listener);
            }
            if (bridge != null) {
                getLocationManager(client).removeUpdates(bridge);
            }
        }

        private static LocationManager getLocationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
