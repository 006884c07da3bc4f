/*
 * Ties one card in the parking list to its ParkingPlace. On a click it passes the captured place,
 * the shown list, the card, its container and the payment button, then the clicked view, to
 * MainActivity.onParkingCardClicked.
 */
package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * Click listener for one parking place, carrying its card, layout, button and a list into a
 * MainActivity handler.
 */
class ParkingCardClickListener(
    mainActivity: MainActivity,
    parkingPlace: MainActivity.ParkingPlace,
    list: List<*>,
    materialCardView: MaterialCardView,
    linearLayout: LinearLayout,
    materialButton: MaterialButton
) : View.OnClickListener {
    @JvmField val activity: MainActivity = mainActivity
    /**
     * Fixed for each listener, so every card keeps forwarding the place it was built for.
     */
    @JvmField val parking: MainActivity.ParkingPlace = parkingPlace
    /**
     * Star-projected list; element types are not checked here.
     */
    @JvmField val shownParkings: List<*> = list
    @JvmField val card: MaterialCardView = materialCardView
    @JvmField val parkingListContainer: LinearLayout = linearLayout
    @JvmField val confirmPaymentButton: MaterialButton = materialButton

    override fun onClick(view: View) {
        // Captured values first, then the clicked view.
        MainActivity.onParkingCardClicked(activity, parking, shownParkings, card, parkingListContainer, confirmPaymentButton, view)
    }
}
