/*
 * Takes a start hour and minute and opens a closing-time dialog whose callback,
 * HoursPickerCallback, keeps them alongside parkingHoursInput.
 */
package com.example.parkiti

import android.widget.EditText

class GuardianClosingHoursPicker(private val parkingHoursInput: EditText, private val activity: MainActivity) : Function2<Int, Int, Unit> {
                                          
    override operator fun invoke(startHour: Int, startMinute: Int) {
        MainActivity.openTimeDialog(activity, "Heure de fermeture", "Valider", 22, HoursPickerCallback(parkingHoursInput, startHour, startMinute))
    }
    
}
