/*
 * Forwards each checked-state change of the button it is attached to, to
 * MainActivity.onParkingOpenChanged. It passes the status and last-update texts, the guardian
 * parking list, the preferences and the selected-id holder along with the change.
 */
package com.example.parkiti

import android.content.SharedPreferences
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Check-change listener that forwards captured views, a shared holder and preferences to a
 * MainActivity handler.
 */
class ParkingOpenSwitchListener(
    textView: TextView,
    mainActivity: MainActivity,
    objectRef: Ref.ObjectRef<String?>,
    linearLayout: LinearLayout,
    sharedPreferences: SharedPreferences,
    textView2: TextView
) : CompoundButton.OnCheckedChangeListener {
    @JvmField val statusText: TextView = textView
    @JvmField val activity: MainActivity = mainActivity
    /**
     * Read through the Ref at each change, so the handler acts on whichever id is stored at that
     * moment; the id may be null.
     */
    @JvmField val selectedGuardianParkingId: Ref.ObjectRef<String?> = objectRef
    @JvmField val guardianParkingList: LinearLayout = linearLayout
    @JvmField val guardianState: SharedPreferences = sharedPreferences
    @JvmField val lastUpdateText: TextView = textView2

    /**
     * z is the new checked state; it comes last, after the button that changed.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, z: Boolean) {
        MainActivity.onParkingOpenChanged(statusText, activity, selectedGuardianParkingId, guardianParkingList, guardianState, lastUpdateText, compoundButton, z)
    }
}
