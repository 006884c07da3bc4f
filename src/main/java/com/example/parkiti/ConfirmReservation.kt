/*
 * Reserves a parking place on the server and, only when the HTTP call succeeds, updates local
 * state and the screen. The request runs on the IO dispatcher, and everything after it runs back
 * on the caller's context. Any failure becomes a long toast and a negative haptic signal.
 */
package com.example.parkiti

import android.view.View
import android.widget.Toast
import com.example.parkiti.MainActivity.ParkingPlace
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Confirme la réservation et affiche le ticket.
 */
internal suspend fun MainActivity.confirmReservation(parking: ParkingPlace, method: String, token: String) {
        try {
            // Only ids of the form "api-<int>" reach the server: "api-42" gives 42, while "api-x"
            // or an id without that prefix gives null and throws.
            val apiParkingId = parking.id.removePrefix("api-").toIntOrNull()
                ?: throw IllegalStateException("Ce parking n'est pas encore synchronisé avec Parkiti")
            val response = withContext(Dispatchers.IO) { reserveParkingResponse(token, apiParkingId, method) }
            // A non-2xx code is caught below and shown, for example as "Erreur HTTP 409".
            if (!response.isSuccessful) throw IllegalStateException("Erreur HTTP ${response.code()}")

            // The parking is remembered as paid before renderParkings runs.
            rememberPaidParking(parking)
            paymentPanel.visibility = View.GONE
            renderParkings()
            showTicketForSelectedParking(method)
            addAppNotification("Réservation confirmée", "Votre place à ${parking.name} est réservée. Le ticket QR est prêt.")
            hapticFeedback(true)
            Toast.makeText(this, "Réservation réussie", Toast.LENGTH_SHORT).show()
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the generic catch below does not swallow it.
            throw error
        } catch (error: Exception) {
            hapticFeedback(false)
            val message = error.message?.takeIf { it.isNotBlank() } ?: "Échec de la réservation. Réessayez."
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } finally {
            // This runs on success, failure and cancellation alike.
            confirmPaymentButton.isEnabled = true
        }
}
