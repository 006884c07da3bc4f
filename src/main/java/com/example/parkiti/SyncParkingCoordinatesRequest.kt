/*
 * Sends new coordinates for a remote parking record, adding the place's other details when one is
 * given.
 */
package com.example.parkiti

import retrofit2.Response

internal suspend fun syncParkingCoordinatesRequest(
    token: String,
    remoteId: Int,
    latitude: Double,
    longitude: Double,
    parking: MainActivity.ParkingPlace?
): Response<Map<String, Any>> {
    val body = mutableMapOf<String, Any?>(
        "id" to remoteId,
        "latitude" to latitude,
        "longitude" to longitude
    )
    if (parking != null) {
        body["name"] = parking.name
        body["zone"] = parking.address
        // A missing or non-numeric capacity falls back to 1, so "20" gives 20 and "many" gives 1.
        body["total"] = parking.capacity?.toIntOrNull() ?: 1
        // A fee of "no" means free (0.0), and null or unparseable fees are also sent as 0.0.
        body["price"] = if (parking.fee == "no") 0.0 else parking.fee?.toDoubleOrNull() ?: 0.0
        body["hours"] = parking.hours ?: ""
    }
    return ParkitiApiClient.service.updateParkingDetails("Bearer $token", body)
}
