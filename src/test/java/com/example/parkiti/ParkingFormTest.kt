/*
 * Drives the guardian's parking form through the UI: each test registers and logs in a guardian,
 * opens the add form, fills it, then checks both the screen and the records kept by api. The first
 * test then reopens the saved parking, changes its capacity and checks that the server record is
 * edited in place rather than duplicated.
 */
package com.example.parkiti

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ParkingFormTest : AppTest() {
    /**
     * Each preview entry is a FrameLayout. Clicking child 0, the thumbnail, makes that photo the
     * main one, and clicking child 1 removes the photo.
     */
    private fun photo(index: Int) = view<LinearLayout>(R.id.parkingPhotosPreview).getChildAt(index) as FrameLayout

    private fun openNewParkingForm() {
        register("Karim", "karim", "secret", "guardian")
        logIn("karim", "secret", R.id.cardGuardianMode)
        click(R.id.buttonAddParking)
    }

    /**
     * Reads the newest TimePickerDialog, so the form must open one dialog per pick: the first call
     * sets the opening hour and the second the closing hour.
     */
    private fun pickTime(hour: Int) = (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
        updateTime(hour, 0)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun addsAParkingSyncsItThenEditsIt() {
        openNewParkingForm()
        type(R.id.editParkingName, "Maarif")
        type(R.id.editParkingAddress, "Bd Zerktouni")
        type(R.id.editParkingCapacity, "40")
        type(R.id.editParkingPrice, "8")
        click(R.id.editParkingHours)
        pickTime(8)
        pickTime(22)
        assertEquals("08:00 - 22:00", text(R.id.editParkingHours))
        click(R.id.buttonPickParkingPhotos)
        pickImages("front", "inside")
        // Photos load asynchronously, so the test waits on the counter rather than asserting at
        // once.
        waitFor("the photos") { text(R.id.textParkingPhotosStatus).startsWith("2/6") }
        photo(1).getChildAt(0).performClick()
        // The status numbers photos from 1, so clicking index 1 shows n°2, while the server
        // receives main_photo_index 1.
        assertEquals("2/6 photo(s) · photo principale : n°2", text(R.id.textParkingPhotosStatus))
        locateAt(33.58, -7.63)
        click(R.id.buttonUseCurrentLocation)
        assertEquals("GPS : 33.58000, -7.63000", text(R.id.textParkingCoordinates))
        click(R.id.buttonSaveParking)
        waitFor("the synced parking") { toast() == "Parking synchronisé avec Parkiti" }
        val created = api.parkings.single()
        // The server names differ from the form: the address goes to zone, capacity to total as an
        // Int and price as a Double, and guardian is the registered name.
        assertEquals(listOf("Maarif", "Bd Zerktouni", 40, 8.0, "08:00 - 22:00", 33.58, 1, "Karim"),
            listOf("name", "zone", "total", "price", "hours", "latitude", "main_photo_index", "guardian").map { created[it] })
        assertEquals(2, (created["photos"] as List<*>).size)
        assertEquals("api-${created["id"]}", activity.loadSavedGuardianParkings().single().id)

        texts(view(R.id.guardianParkingList)).single { it.text == "Modifier" }.performClick()
        assertEquals("Maarif", text(R.id.editParkingName))
        type(R.id.editParkingCapacity, "12")
        click(R.id.buttonSaveParking)
        // created is the live map held by api, so this wait sees the edit, and the size check
        // proves the edit updated the record instead of adding one.
        waitFor("the edit on the server") { created["total"] == 12 }
        assertEquals(1, api.parkings.size)
    }

    @Test
    fun emptyNameIsRefused() {
        openNewParkingForm()
        type(R.id.editParkingAddress, "Bd Zerktouni")
        click(R.id.buttonSaveParking)
        // A blank name stops the save before anything is stored locally.
        assertEquals("Nom du parking requis", view<EditText>(R.id.editParkingName).error)
        assertTrue(activity.loadSavedGuardianParkings().isEmpty())
    }

    @Test
    fun sixPhotosAtMostAndTheMainOneStaysInTheList() {
        openNewParkingForm()
        click(R.id.buttonPickParkingPhotos)
        pickImages(*Array(7) { "p$it" })
        waitFor("the photos") { text(R.id.textParkingPhotosStatus).startsWith("6/6") }
        assertEquals("Certaines images n'ont pas pu être ajoutées", toast())
        waitFor("the thumbnails") { (photo(0).getChildAt(0) as ImageView).drawable != null }
        // Photo 6 is made main and then removed, and the main choice falls back to the last
        // remaining photo, n°5.
        photo(5).getChildAt(0).performClick()
        photo(5).getChildAt(1).performClick()
        assertEquals("5/6 photo(s) · photo principale : n°5", text(R.id.textParkingPhotosStatus))
    }
}
