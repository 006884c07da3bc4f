/*
 * Covers the driver's booking flow. A guardian's parking is seeded through the API, then a driver
 * logs in and taps it to open the cash payment panel. Confirming posts a reservation, and the test
 * checks its server record, the ticket, the toast, the notification and the list badge. Two more
 * tests cover refusals: a parking with a local id is never sent, and a 404 from the server is
 * shown while the confirm button comes back.
 */
package com.example.parkiti

import android.app.NotificationManager
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ReservationTest : AppTest() {
    /**
     * Returns the driver's token for direct calls to confirmReservation. The only parking costs 10
     * DH per hour and is opened by tapping row 0.
     */
    private fun driverWithOneParking(): String {
        val guardian = register("Karim", "karim", "secret", "guardian")
        createParking(guardian, "Anfa", 20, 10.0, 33.59 to -7.59)
        val token = register("Samir", "samir", "secret")
        logIn("samir", "secret")
        waitFor("the parkings") { view<LinearLayout>(R.id.parkingListContainer).childCount == 1 }
        view<LinearLayout>(R.id.parkingListContainer).getChildAt(0).performClick()
        return token
    }

    @Test
    fun reservesTwoHoursByCashAndShowsTheTicket() {
        driverWithOneParking()
        assertEquals(View.VISIBLE, activity.paymentPanel.visibility)
        assertEquals("Anfa", text(R.id.textCashPaymentParkingName))
        type(R.id.editBookingDuration, "2")
        // The amount is price times hours: 10 DH × 2 h = 20 DH.
        assertEquals("Montant : 20 DH pour 2 h", text(R.id.textCashPaymentAmount))
        click(R.id.buttonConfirmPayment)
        waitFor("the ticket") { view<View>(R.id.ticketPanel).visibility == View.VISIBLE }
        val reservation = api.reservations.single()
        assertEquals(2, reservation["duration_hours"])
        assertEquals("cash", reservation["payment_method"])
        assertEquals("Montant : 20 DH", text(R.id.textTicketAmount))
        assertEquals("Durée : 2 h", text(R.id.textTicketDuration))
        assertEquals("Réservation réussie", toast())
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Réservation confirmée", notification.extras.getString("android.title"))
        assertTrue(texts(view(R.id.parkingListContainer)).any { it.text == "Réservé ✓" })
    }

    @Test
    fun unsynchronisedParkingSendsNothing() {
        val token = driverWithOneParking()
        // Only the id differs from the synced parking, so the local- prefix alone causes the
        // refusal.
        val local = activity.allParkings.single().copy(id = "local-1")
        activity.lifecycleScope.launch { activity.confirmReservation(local, "cash", token) }
        // confirmReservation runs in a launched coroutine, so the test waits until the toast is no
        // longer the login message.
        waitFor("the refusal") { toast() != "Connexion réussie" }
        assertEquals("Ce parking n'est pas encore synchronisé avec Parkiti", toast())
        assertTrue(api.reservations.isEmpty())
    }

    @Test
    fun httpErrorIsShownAndTheButtonComesBack() {
        driverWithOneParking()
        // With no parkings left, the reservations call answers 404, so the error path runs and no
        // ticket appears.
        api.parkings.clear()
        click(R.id.buttonConfirmPayment)
        waitFor("the answer") { activity.confirmPaymentButton.isEnabled }
        assertEquals("Erreur HTTP 404", toast())
        assertEquals(View.GONE, view<View>(R.id.ticketPanel).visibility)
    }
}
