/*
 * On each click, hands the visibility flag, the driver's two panels, the reservations text and
 * list, and both tab buttons to MainActivity.onReservationsTabClicked, with the clicked view last.
 */
package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref

/**
 * Click listener that carries a shared flag, two views, a text view, a layout and two buttons into
 * a MainActivity handler.
 */
class ReservationsTabClickListener(
    booleanRef: Ref.BooleanRef,
    view: View,
    view2: View,
    mainActivity: MainActivity,
    textView: TextView,
    linearLayout: LinearLayout,
    materialButton: MaterialButton,
    materialButton2: MaterialButton
) : View.OnClickListener {
    /**
     * The flag is held in a BooleanRef so updates made by the handler stay visible to whoever
     * created this listener.
     */
    @JvmField val reservationsVisible: Ref.BooleanRef = booleanRef
    /**
     * driverPanel and driverReservationsPanel share the View type, as do the two tab buttons, so
     * swapping either pair still compiles but hands the handler the wrong one.
     */
    @JvmField val driverPanel: View = view
    @JvmField val driverReservationsPanel: View = view2
    @JvmField val activity: MainActivity = mainActivity
    @JvmField val reservationsState: TextView = textView
    @JvmField val reservationsList: LinearLayout = linearLayout
    @JvmField val reservationsTab: MaterialButton = materialButton
    @JvmField val placesTab: MaterialButton = materialButton2

    override fun onClick(view: View) {
        // Arguments follow field order, then the clicked view.
        MainActivity.onReservationsTabClicked(reservationsVisible, driverPanel, driverReservationsPanel, activity, reservationsState, reservationsList, reservationsTab, placesTab, view)
    }
}
