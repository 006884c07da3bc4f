/*
 * Drives the guardian's screen for a guardian with two parkings, one of which has a driver's
 * reservation. Vehicle entries and exits stay between zero and the capacity and are synced to the
 * API stub. Closing a parking is kept in saved data.
 */
package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class GuardianTest : AppTest() {
    /**
     * A live map from the stub, so later reads see the counts the app syncs.
     */
    private lateinit var anfa: MutableMap<String, Any?>

    private fun guardianWithTwoParkings() {
        val guardian = register("Karim", "karim", "secret", "guardian")
        val anfaId = createParking(guardian, "Anfa", 3, 10.0, null)
        createParking(guardian, "Gare", 5, 0.0, null)
        // Owned by another guardian, so the list is expected to show only two parkings.
        createParking(register("Other", "other", "secret", "guardian"), "Ailleurs", 9, 0.0, null)
        val driver = register("Samir", "samir", "secret")
        // A reservation on Anfa, which the first entry turns to "arrived".
        runBlocking { ParkitiApiClient.service.createReservation("Bearer $driver", mapOf("parking_id" to anfaId, "payment_method" to "cash", "duration_hours" to 1)) }
        anfa = api.parkings.first { it["name"] == "Anfa" }
        logIn("karim", "secret", R.id.cardGuardianMode)
        waitFor("the guardian's parkings") { text(R.id.textGuardianParkingLabel) == "Anfa" }
    }

    @Test
    fun entriesAndExitsStayWithinTheCapacityAndAreSynced() {
        guardianWithTwoParkings()
        assertEquals(2, view<LinearLayout>(R.id.guardianParkingList).childCount)
        assertEquals("3 / 3 places libres", text(R.id.textAvailablePlaces))
        // All places are free, so exit starts disabled.
        assertFalse(view<View>(R.id.buttonVehicleExit).isEnabled)
        click(R.id.buttonVehicleEntry)
        assertEquals("2 / 3 places libres", text(R.id.textAvailablePlaces))
        waitFor("the synced count") { anfa["occupied"] == 1 && api.reservations.single()["status"] == "arrived" }
        click(R.id.buttonVehicleEntry)
        click(R.id.buttonVehicleEntry)
        // Three entries on a capacity of 3 leave no place, which disables entry.
        assertEquals("0 / 3 places libres", text(R.id.textAvailablePlaces))
        assertFalse(view<View>(R.id.buttonVehicleEntry).isEnabled)
        click(R.id.buttonVehicleExit)
        assertEquals("1 / 3 places libres", text(R.id.textAvailablePlaces))
        // The exit syncs occupied back to 2.
        waitFor("the synced count") { anfa["occupied"] == 2 }

        texts(view(R.id.guardianParkingList)).first { it.text.startsWith("Gare") }.performClick()
        assertEquals("Gare", text(R.id.textGuardianParkingLabel))
        assertEquals("5 / 5 places libres", text(R.id.textAvailablePlaces))
        // Gare has had no update yet.
        assertEquals("Dernière maj\njamais", text(R.id.textGuardianLastUpdate))
    }

    @Test
    fun closingTheParkingIsKept() {
        guardianWithTwoParkings()
        view<SwitchMaterial>(R.id.switchParkingOpen).isChecked = false
        assertEquals("Fermé", text(R.id.textGuardianStatus))
        // Read from saved data rather than the screen, to show the closed state was stored.
        assertEquals(false, activity.loadSavedGuardianParkings().first { it.name == "Anfa" }.openNow)
        assert(text(R.id.textGuardianLastUpdate) != "Dernière maj\njamais")
    }
}
