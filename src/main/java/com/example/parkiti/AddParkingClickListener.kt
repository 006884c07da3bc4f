/*
 * Bundles the add-parking form's views and shared holders captured at setup, and on each click
 * forwards all of them, with the clicked view, to MainActivity.onAddParkingClicked, which does the
 * work. The Ref holders are shared boxes, so values the handler stores in them persist across
 * clicks and are seen by every other holder of the same Ref.
 */
package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref

/**
 * Click listener with two separate ObjectRef holders and a shared counter, passed to a
 * MainActivity handler.
 */
class AddParkingClickListener(
    view: View,
    objectRef: Ref.ObjectRef<*>,
    mainActivity: MainActivity,
    textView: TextView,
    textView2: TextView,
    materialButton: MaterialButton,
    objectRef2: Ref.ObjectRef<*>,
    intRef: Ref.IntRef,
    linearLayout: LinearLayout,
    textView3: TextView
) : View.OnClickListener {
    /**
     * This captured view is separate from the view passed to onClick, and both reach the handler.
     */
    @JvmField val parkingForm: View = view
    /**
     * A Ref rather than a plain value, so the handler can both read and replace what it holds, and
     * the change is seen by the creator.
     */
    @JvmField val editingParkingId: Ref.ObjectRef<*> = objectRef
    @JvmField val activity: MainActivity = mainActivity
    @JvmField val parkingFormTitle: TextView = textView
    @JvmField val parkingCoordinates: TextView = textView2
    @JvmField val saveParkingButton: MaterialButton = materialButton
    @JvmField val parkingPhotos: Ref.ObjectRef<*> = objectRef2
    /**
     * Read when the handler runs, not at construction, so it reflects any change made since the
     * listener was built.
     */
    @JvmField val mainParkingPhotoIndex: Ref.IntRef = intRef
    @JvmField val parkingPhotosPreview: LinearLayout = linearLayout
    @JvmField val parkingPhotosStatus: TextView = textView3

    override fun onClick(view: View) {
        // The two ObjectRefs have the same type, so swapping them still compiles but passes the
        // wrong holder.
        MainActivity.onAddParkingClicked(parkingForm, editingParkingId, activity, parkingFormTitle, parkingCoordinates, saveParkingButton, parkingPhotos, mainParkingPhotoIndex, parkingPhotosPreview, parkingPhotosStatus, view)
    }
}
