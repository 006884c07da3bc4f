/*
 * Covers the driver's parking list. Three parkings around the driver are sorted by distance and
 * show their distance and fee texts, and the list is re-sorted on a new fix. The tests also check
 * the cheapest filter, text search, and how the comparators rank an unknown distance or fee.
 */
package com.example.parkiti

import android.location.Location
import android.location.LocationManager
import android.widget.LinearLayout
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DriverParkingsTest : AppTest() {
    /**
     * Each card is flattened to its texts joined by " | ", so a card reads like "Gare | Rue Gare |
     * …".
     */
    private fun cards() = view<LinearLayout>(R.id.parkingListContainer).let { list ->
        (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") { t -> t.text } }
    }

    private fun driverNearThreeParkings() {
        val guardian = register("Karim", "karim", "secret", "guardian")
        createParking(guardian, "Anfa", 20, 10.0, 33.5731 + 0.018 to -7.5898)
        createParking(guardian, "Gare", 10, 0.0, 33.5731 + 0.0045 to -7.5898)
        // With no position, Port has no distance and is expected last, with no "À " text.
        createParking(guardian, "Port", 30, 5.0, null)
        register("Samir", "samir", "secret")
        locateAt(33.5731, -7.5898)
        logIn("samir", "secret")
        waitFor("the parkings") { cards().size == 3 }
    }

    @Test
    fun listsParkingsNearestFirstWithTheirDistances() {
        driverNearThreeParkings()
        val (gare, anfa, port) = cards()
        assertTrue(gare, gare.startsWith("Gare | Rue Gare | Gratuit · 10 places libres · Ouvert"))
        // 0.0045 degrees of latitude shows as 499 m, and 0.018 shows as 2,0 km.
        assertTrue(gare, gare.contains("À 499 m") && anfa.contains("À 2,0 km"))
        assertTrue(port, port.startsWith("Port") && !port.contains("À "))
        assertTrue(anfa.contains("10 DH / h"))
        assertEquals("Le plus proche : Gare · 499 m", text(R.id.textNearestParkingName))

        val manager = activity.getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 33.5731 + 0.018; longitude = -7.5898 })
        waitFor("the new fix") { cards().map { it.substringBefore(" |") } == listOf("Anfa", "Gare", "Port") }
        // The location listener is expected to be gone once the fix has been handled.
        assertEquals(null, activity.activeLocationListener)
    }

    @Test
    fun cheapestFilterAndSearch() {
        driverNearThreeParkings()
        view<Chip>(R.id.filterCheapest).isChecked = true
        // Fees of 0, 5 and 10 give Gare, Port, Anfa.
        assertEquals(listOf("Gare", "Port", "Anfa"), cards().map { it.substringBefore(" |") })
        // Lower case and a partial zone still match "Rue Anfa".
        type(R.id.editParkingSearch, "rue anf")
        assertEquals(listOf("Anfa"), cards().map { it.substringBefore(" |") })
        type(R.id.editParkingSearch, "Marrakech")
        assertEquals(emptyList<String>(), cards())
        assertEquals("Aucun parking ne correspond à votre recherche", text(R.id.textParkingResultsMessage))
    }

    @Test
    fun unknownDistanceAndUnknownFeeSortLast() {
        fun place(id: String, fee: String?, distance: Double) = MainActivity.ParkingPlace(id, id, "", null, fee, null, 0.0, 0.0, false, distanceMeters = distance)
        val places = listOf(place("far", "4", 900.0), place("unknown", "2", -1.0), place("near", null, 100.0), place("free", "no", 900.0))
        // A distance of -1 is unknown and goes last; far and free tie at 900 and keep their input
        // order, since sortedWith is stable.
        assertEquals(listOf("near", "far", "free", "unknown"), places.sortedWith(ParkingDistanceComparator()).map { it.id })
        val byFee = ParkingDistanceThenComparator(ParkingFeeThenComparator(Comparator { _, _ -> 0 }, activity))
        // With fee first, the "no" fee ranks ahead of 2 and 4, and the null fee ends last.
        assertEquals(listOf("free", "unknown", "far", "near"), places.sortedWith(byFee).map { it.id })
    }
}
