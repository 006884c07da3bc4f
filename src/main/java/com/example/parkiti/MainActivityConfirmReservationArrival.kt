/*
 * Confirms arrival off the main thread and shows a long toast when the request throws or returns a
 * non-2xx status.
 */
package com.example.parkiti

import android.widget.Toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.confirmReservationArrival(parking: String, ticketId: String?, token: String) {
    try {
        // An error status is reported like a failed request.
        val response = withContext(Dispatchers.IO) {
            confirmArrivalRequest(parking, ticketId, token)
        }
        check(response.isSuccessful) { "HTTP ${response.code()}" }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Toast.makeText(this, "Arrivée non confirmée : ${e.message}", Toast.LENGTH_LONG).show()
    }
}
