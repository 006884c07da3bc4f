package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * Click listener for one parking place, carrying its card, layout, button and a list into a
 * MainActivity handler.
 */
class MainActivityExternalSyntheticLambda50(
    mainActivity: MainActivity,
    parkingPlace: MainActivity.ParkingPlace,
    list: List<*>,
    materialCardView: MaterialCardView,
    linearLayout: LinearLayout,
    materialButton: MaterialButton
) : View.OnClickListener {
    @JvmField val `f$0`: MainActivity = mainActivity
    @JvmField val `f$1`: MainActivity.ParkingPlace = parkingPlace
    /**
     * Star-projected list; element types are not checked here.
     */
    @JvmField val `f$2`: List<*> = list
    @JvmField val `f$3`: MaterialCardView = materialCardView
    @JvmField val `f$4`: LinearLayout = linearLayout
    @JvmField val `f$5`: MaterialButton = materialButton

    override fun onClick(view: View) {
        // Captured values first, then the clicked view.
        MainActivity.`$r8$lambda$t8XZfIXeA2aXwsqatEFo0rwdDMQ`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, view)
    }
}
