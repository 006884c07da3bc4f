/*
 * Forwards a tap on one photo preview to MainActivity.onParkingPhotoClicked with that preview's
 * index, the shared main-photo index, the photo holder and the preview views.
 */
package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * i is copied when the listener is built, while the IntRef stays shared and can change afterward.
 */
class ParkingPhotoClickListener(
    intRef: Ref.IntRef,
    i: Int,
    linearLayout: LinearLayout,
    objectRef: Ref.ObjectRef<*>,
    textView: TextView,
    mainActivity: MainActivity
) : View.OnClickListener {
    @JvmField val mainParkingPhotoIndex: Ref.IntRef = intRef
    @JvmField val index: Int = i
    @JvmField val parkingPhotosPreview: LinearLayout = linearLayout
    /**
     * Star-projected ObjectRef, so the type of what it holds is not checked here.
     */
    @JvmField val parkingPhotos: Ref.ObjectRef<*> = objectRef
    @JvmField val parkingPhotosStatus: TextView = textView
    @JvmField val activity: MainActivity = mainActivity

    override fun onClick(view: View) {
        // Captured values keep constructor order; the clicked view comes last.
        MainActivity.onParkingPhotoClicked(mainParkingPhotoIndex, index, parkingPhotosPreview, parkingPhotos, parkingPhotosStatus, activity, view)
    }
}
