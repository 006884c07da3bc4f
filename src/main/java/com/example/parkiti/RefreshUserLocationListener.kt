/*
 * Takes one location update, passes it to the activity, then unregisters itself and clears the
 * activity's listener reference.
 */
package com.example.parkiti

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager

class RefreshUserLocationListener(
    private val providers: List<String>,
    private val activity: MainActivity,
    private val locationManager: LocationManager
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        applyLocation(activity, location)
        // One fix is enough: stop listening
        for (provider in providers) {
            // Any exception from removeUpdates is caught, so activeLocationListener is still
            // cleared afterwards.
            runCatching {
                locationManager.removeUpdates(this)
            }
        }
        activity.activeLocationListener = null
    }
}
