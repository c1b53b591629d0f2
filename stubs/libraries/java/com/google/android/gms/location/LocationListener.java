// Stand-in for Play services' LocationListener: receives the fixes asked for with FusedLocationApi.requestLocationUpdates.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
