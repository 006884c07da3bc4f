/*
 * Tests rating a past reservation. Two reservations are created through ParkitiApiClient before
 * the driver logs in, the reservations tab lists them, and the first row's Noter button opens the
 * rating dialog. One test picks four stars and a padded comment, then checks the stored rating and
 * the reloaded parking average. The other confirms without a star and expects nothing to be sent.
 */
package com.example.parkiti

import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ReservationsRatingTest : AppTest() {
    private fun rows() = view<LinearLayout>(R.id.reservationsList).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun openRatingDialog(): AlertDialog {
        val guardian = register("Karim", "karim", "secret", "guardian")
        val token = register("Samir", "samir", "secret")
        // Both reservations exist before login, with Anfa created first, so the rows can be
        // checked against that order.
        for (name in listOf("Anfa", "Gare")) runBlocking {
            val id = createParking(guardian, name, 10, 5.0, null)
            ParkitiApiClient.service.createReservation("Bearer $token", mapOf("parking_id" to id, "payment_method" to "cash", "duration_hours" to 1))
        }
        logIn("samir", "secret")
        click(R.id.buttonDriverReservationsTab)
        waitFor("the reservations") { text(R.id.textReservationsState) == "2 réservation(s)" }
        assertEquals(listOf("Anfa", "Gare"), rows().map { texts(it).first().text.lines().first() })
        texts(rows().first()).single { it.text == "Noter" }.performClick()
        waitFor("the rating dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun ratesAReservation() {
        val dialog = openRatingDialog()
        // Index 3 is the fourth star, which gives a rating of 4. The comment is stored trimmed
        // because api trims its text fields.
        texts(dialog.window!!.decorView).filter { it.text == "☆" }[3].performClick()
        (texts(dialog.window!!.decorView).single { it is EditText } as EditText).setText(" Très propre ")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the rating") { !dialog.isShowing }
        val rating = api.ratings.single()
        assertEquals(4, rating["rating"])
        assertEquals("Très propre", rating["comment"])
        // A single rating of 4 gives the parking an average of 4.0 and a count of 1 once the list
        // reloads.
        waitFor("the reloaded list") { activity.allParkings.first { it.name == "Anfa" }.rating == 4.0 }
        assertEquals(1, activity.allParkings.first { it.name == "Anfa" }.ratingsCount)
    }

    @Test
    fun withoutAStarNothingIsSent() {
        val dialog = openRatingDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("Choisissez une note de 1 à 5 étoiles", toast())
        // A confirm with no star chosen must leave the dialog open instead of dismissing it.
        assertTrue(dialog.isShowing)
        assertTrue(api.ratings.isEmpty())
    }
}
