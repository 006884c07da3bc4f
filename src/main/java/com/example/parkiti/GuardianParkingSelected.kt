/*
 * Makes the given parking the one controlled by the guardian screen. It stores the parking's
 * capacity, hourly price and id in shared references, restores the saved count of free places and
 * the last update time from guardianState under keys built from the parking id, and fills the
 * title, price and open switch. The shared references are filled before updateGuardianPlaces runs,
 * since that call receives them together with the restored count, and a toast then confirms the
 * selection.
 */
package com.example.parkiti

import android.content.SharedPreferences
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import java.util.Date
import kotlin.jvm.internal.Ref

class GuardianParkingSelected(private val guardianCapacity: Ref.IntRef,
                                          private val guardianPrice: Ref.IntRef,
                                          private val activity: MainActivity,
                                          private val selectedGuardianParkingId: Ref.ObjectRef<String?>,
                                          private val guardianState: SharedPreferences,
                                          private val guardianParkingTitle: TextView,
                                          private val guardianPriceText: TextView,
                                          private val guardianLastUpdateText: TextView,
                                          private val placesText: TextView,
                                          private val occupancyText: TextView,
                                          private val entryButton: MaterialButton,
                                          private val exitButton: MaterialButton) : Function1<MainActivity.ParkingPlace, Unit> {
    override operator fun invoke(parking: MainActivity.ParkingPlace) {
        // La capacité contrôlée vient du champ capacity ; sinon 96 places.
        guardianCapacity.element = parking.capacity?.toIntOrNull()?.coerceAtLeast(1) ?: 96
        guardianPrice.element = activity.estimatedPricePerHour(parking)
        selectedGuardianParkingId.element = parking.id
        // Only an explicit false unchecks the switch; a null openNow counts as open.
        activity.findViewById<SwitchMaterial>(R.id.switchParkingOpen).isChecked = parking.openNow != false
        // With no saved count the parking starts with every place free, equal to capacity; a saved
        // count above the capacity is clamped, e.g. 120 with capacity 96 gives 96, and a negative
        // one gives 0.
        activity.availablePlaces = guardianState.getInt("available_places_${parking.id}", guardianCapacity.element).coerceIn(0, guardianCapacity.element)
        guardianParkingTitle.text = parking.name
        guardianPriceText.text = "${guardianPrice.element} DH / h"
        // 0 stands for no stored timestamp and is shown as "jamais".
        val saved = guardianState.getLong("last_update_${parking.id}", 0L)
        guardianLastUpdateText.text = if (saved > 0) "Dernière maj\n${activity.moroccoDateFormat("dd/MM/yyyy HH:mm").format(Date(saved))}" else "Dernière maj\njamais"
        MainActivity.updateGuardianPlaces(activity, guardianCapacity, placesText, occupancyText, entryButton, exitButton, selectedGuardianParkingId, guardianState, guardianParkingTitle, guardianLastUpdateText, activity.availablePlaces, true)
        Toast.makeText(activity, "Contrôle de ${parking.name}", Toast.LENGTH_SHORT).show()
    }
}
