/*
 * Forwards a tap on one photo's remove control to MainActivity.onRemovePhotoClicked. It passes the
 * photo's fixed index, the shared photo holder and main-photo index, and the preview views.
 */
package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * i is fixed at construction; the IntRef and ObjectRef are shared with the creator.
 */
class RemovePhotoClickListener(
    objectRef: Ref.ObjectRef<*>,
    i: Int,
    intRef: Ref.IntRef,
    linearLayout: LinearLayout,
    textView: TextView,
    mainActivity: MainActivity
) : View.OnClickListener {
    /**
     * Star-projected, so the type of the held photos is not checked here; the handler sees the
     * same box the creator holds.
     */
    @JvmField val parkingPhotos: Ref.ObjectRef<*> = objectRef
    @JvmField val index: Int = i
    @JvmField val mainParkingPhotoIndex: Ref.IntRef = intRef
    @JvmField val parkingPhotosPreview: LinearLayout = linearLayout
    @JvmField val parkingPhotosStatus: TextView = textView
    @JvmField val activity: MainActivity = mainActivity

    override fun onClick(view: View) {
        // Forwards captured values in field order, followed by the clicked view.
        MainActivity.onRemovePhotoClicked(parkingPhotos, index, mainParkingPhotoIndex, parkingPhotosPreview, parkingPhotosStatus, activity, view)
    }
}
