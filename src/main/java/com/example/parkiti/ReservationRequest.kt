/*
 * Creates a reservation for one parking through the API with a bearer token, the payment method
 * and the booking hours.
 */
package com.example.parkiti

import retrofit2.Response

/** Réservation Retrofit en coroutine. */
internal class ReservationRequest(
    private val token: String,
    private val parkingId: Int,
    private val method: String,
    private val activity: MainActivity,
) {
    /**
     * selectedBookingHours is read at call time. The raw Response is returned, so the caller
     * checks whether it succeeded.
     */
    suspend fun send(): Response<Map<String, Any>> =
        ParkitiApiClient.service.createReservation(
            "Bearer $token",
            mapOf(
                "parking_id" to parkingId,
                "payment_method" to method,
                "duration_hours" to activity.selectedBookingHours
            )
        )
}
