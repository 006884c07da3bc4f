package com.example.parkiti

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.confirmReservationArrival(parking: String, ticketId: String?, token: String) {
    try {
        // The response is discarded, so error statuses are not reported either.
        withContext(Dispatchers.IO) {
            confirmArrivalRequest(parking, ticketId, token)
        }
    } catch (e: Exception) {
        // Confirmation failures are ignored
    }
}
