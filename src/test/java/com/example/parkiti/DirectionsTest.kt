/*
 * Checks the directions screen end to end. A driver books a parking about 2 km north and opens
 * directions from the ticket, and an unreachable routes service yields the failure message.
 */
package com.example.parkiti

import android.content.Intent
import android.widget.LinearLayout
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DirectionsTest : AppTest() {
    @Test
    fun ticketOpensTheRoadRoutesToTheParking() {
        // 0.018 degrees of latitude north of the driver, about 2,0 km in a straight line; the
        // route line expects 2,4 km from the routes stub.
        createParking(register("Karim", "karim", "secret", "guardian"), "Anfa", 20, 10.0, 33.5731 + 0.018 to -7.5898)
        register("Samir", "samir", "secret")
        locateAt(33.5731, -7.5898)
        logIn("samir", "secret")
        waitFor("the parkings") { view<LinearLayout>(R.id.parkingListContainer).childCount == 1 }
        view<LinearLayout>(R.id.parkingListContainer).getChildAt(0).performClick()
        click(R.id.buttonConfirmPayment)
        waitFor("the ticket") { api.reservations.isNotEmpty() }
        click(R.id.buttonTicketDirections)
        // Built from the intent the ticket button started, so the extras are the ones the app
        // really sends.
        val directions = Robolectric.buildActivity(DirectionsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val routes = directions.findViewById<LinearLayout>(R.id.alternativeRoutesContainer)
        waitFor("the routes") { routes.childCount > 0 }
        assertEquals("Anfa", directions.findViewById<android.widget.TextView>(R.id.nativeRouteParkingName).text)
        assertTrue(texts(routes).first().text.startsWith("Itinéraire 1 · 2,4 km · 5 min"))
    }

    @Test
    fun unreachableRoutesServiceShowsAMessage() {
        // Binding port 0 and closing the socket gives a port nothing listens on, so the request is
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val url = System.setProperty("parkiti.routes.url", "http://127.0.0.1:$closedPort/")
        try {
            val intent = Intent().putExtra(DirectionsActivity.EXTRA_END_LATITUDE, 33.6).putExtra(DirectionsActivity.EXTRA_PARKING_NAME, "Anfa")
            val directions = Robolectric.buildActivity(DirectionsActivity::class.java, intent).setup().get()
            val status = directions.findViewById<android.widget.TextView>(R.id.nativeRouteStatus)
            waitFor("the failure") { status.text.startsWith("Itinéraire indisponible") }
        } finally {
            // setProperty returned the earlier URL, which is restored here so later tests still
            // reach the stub.
            System.setProperty("parkiti.routes.url", url)
        }
    }
}
