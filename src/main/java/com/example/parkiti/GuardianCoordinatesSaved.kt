/*
 * Forwards a latitude and longitude to the dashboard sync for the parking in editingParkingId, and
 * ignores them while that reference holds null.
 */
package com.example.parkiti

import kotlin.jvm.internal.Ref

class GuardianCoordinatesSaved(private val editingParkingId: Ref.ObjectRef<String?>, private val activity: MainActivity) : Function2<Double, Double, Unit> {
                                          
    override operator fun invoke(lat: Double, lng: Double) {
        editingParkingId.element?.let { activity.syncParkingCoordinatesToDashboard(it, lat, lng) }
    }
    
}
