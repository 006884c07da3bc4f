/*
 * Posts a rating for a reservation with a bearer token and returns the raw HTTP response.
 */
package com.example.parkiti

import retrofit2.Response

internal suspend fun submitRatingRequest(
    token: String,
    numericParkingId: Int?,
    reservationId: String,
    stars: Int,
    comment: String
): Response<Map<String, Any>> {
    // The star count is sent under both "rating" and "stars", and the comment is trimmed before
    // sending.
    val body = mapOf(
        "parking_id" to numericParkingId,
        "reservation_id" to reservationId,
        "rating" to stars,
        "stars" to stars,
        "comment" to comment.trim()
    )
    return ParkitiApiClient.service.createRating("Bearer $token", body)
}
