/*
 * Sends an arrival confirmation for a parking, with the token as a Bearer header.
 */
package com.example.parkiti

import retrofit2.Response

suspend fun MainActivity.confirmArrivalRequest(
    parking: String,
    ticketId: String?,
    token: String
): Response<Map<String, Any?>> {
    val body = mutableMapOf<String, Any?>()
    body["parking"] = parking
    // A null or blank ticket id leaves out both id keys; otherwise the same value fills both.
    val cleanReservationId = ticketId?.takeIf { it.isNotBlank() }
    if (cleanReservationId != null) {
        body["reservation_id"] = cleanReservationId
        body["ticket"] = cleanReservationId
    }
    return ParkitiApiClient.service.confirmArrival("Bearer $token", body)
}
