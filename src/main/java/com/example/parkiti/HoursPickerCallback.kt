/*
 * Writes a zero-padded time range into the parking-hours field, built from a fixed start time and
 * a picked end time.
 */
package com.example.parkiti

import android.widget.EditText
import java.util.Locale

class HoursPickerCallback(
    private val parkingHoursInput: EditText,
    private val startHour: Int,
    private val startMinute: Int
) : (Int, Int) -> Unit {
    override fun invoke(endHour: Int, endMinute: Int) {
        val start = String.format(Locale.US, "%02d:%02d", startHour, startMinute)
        val end = String.format(Locale.US, "%02d:%02d", endHour, endMinute)
        // For example, a start of 9:05 and an end of 17:30 gives "09:05 - 17:30".
        parkingHoursInput.setText("$start - $end")
    }
}
