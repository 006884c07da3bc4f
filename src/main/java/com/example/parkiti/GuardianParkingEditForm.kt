/*
 * Loads an existing parking into the shared parking form and switches the form into edit mode. The
 * parking id goes into editingParkingId, which other handlers that share this reference read to
 * know which parking is being edited. The photos and main index are copied into shared references
 * before the preview is rendered from them. The activity's location fields take the parking's
 * stored coordinates, the GPS label is coloured by whether they are known, and the form is made
 * visible last.
 */
package com.example.parkiti

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import java.util.Locale
import kotlin.jvm.internal.Ref

class GuardianParkingEditForm(private val editingParkingId: Ref.ObjectRef<String?>,
                                      private val parkingFormTitle: TextView,
                                      private val saveParkingButton: MaterialButton,
                                      private val parkingNameInput: EditText,
                                      private val parkingAddressInput: EditText,
                                      private val parkingCapacityInput: EditText,
                                      private val parkingPriceInput: EditText,
                                      private val parkingHoursInput: EditText,
                                      private val parkingPhotos: Ref.ObjectRef<MutableList<String>>,
                                      private val mainParkingPhotoIndex: Ref.IntRef,
                                      private val activity: MainActivity,
                                      private val parkingCoordinates: TextView,
                                      private val parkingForm: View,
                                      private val parkingPhotosPreview: LinearLayout,
                                      private val parkingPhotosStatus: TextView) : Function1<MainActivity.ParkingPlace, Unit> {
                                          
    override operator fun invoke(parking: MainActivity.ParkingPlace) {
        // When this reference is shared, GuardianCoordinatesSaved syncs coordinates only while it
        // holds an id.
        editingParkingId.element = parking.id
        parkingFormTitle.text = "Modifier le parking"
        saveParkingButton.text = "Enregistrer les modifications"
        parkingNameInput.setText(parking.name)
        parkingAddressInput.setText(parking.address)
        parkingCapacityInput.setText(parking.capacity ?: "")
        // A fee of "no" is shown as price 0, a null fee leaves the field empty, and any other text
        // is shown as is.
        parkingPriceInput.setText(if (parking.fee == "no") "0" else (parking.fee ?: ""))
        parkingHoursInput.setText(parking.hours ?: "")
        // A new list, so adding or removing photos in the form does not mutate parking.photos.
        parkingPhotos.element = parking.photos.toMutableList()
        // Keeps the main index inside the photo list, e.g. index 3 with 2 photos becomes 1; with
        // no photos the upper bound is raised to 0, so any index becomes 0.
        mainParkingPhotoIndex.element = parking.mainPhotoIndex.coerceIn(0, (parkingPhotos.element.size - 1).coerceAtLeast(0))
        MainActivity.renderParkingPhotos(parkingPhotosPreview, parkingPhotos, parkingPhotosStatus, mainParkingPhotoIndex, activity)
        activity.parkingLatitude = parking.latitude
        activity.parkingLongitude = parking.longitude
        activity.parkingLocationDefined = parking.coordinatesKnown
        parkingCoordinates.apply {
            if (parking.coordinatesKnown) {
                setTextColor(activity.getColor(R.color.parkiti_success))
                // Locale.US forces a dot as decimal separator, e.g. "GPS : 33.57310, -7.58980"
                // rather than commas.
                text = String.format(Locale.US, "GPS : %.5f, %.5f", parking.latitude, parking.longitude)
            } else {
                setTextColor(activity.getColor(R.color.parkiti_danger))
                text = "Localisation GPS non définie - utilisez votre position actuelle"
            }
        }
        parkingForm.visibility = View.VISIBLE
    }
    
}
