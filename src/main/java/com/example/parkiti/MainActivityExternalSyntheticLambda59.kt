package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * i is fixed at construction; the IntRef and ObjectRef are shared with the creator.
 */
class MainActivityExternalSyntheticLambda59(
    objectRef: Ref.ObjectRef<*>,
    i: Int,
    intRef: Ref.IntRef,
    linearLayout: LinearLayout,
    textView: TextView,
    mainActivity: MainActivity
) : View.OnClickListener {
    @JvmField val `f$0`: Ref.ObjectRef<*> = objectRef
    @JvmField val `f$1`: Int = i
    @JvmField val `f$2`: Ref.IntRef = intRef
    @JvmField val `f$3`: LinearLayout = linearLayout
    @JvmField val `f$4`: TextView = textView
    @JvmField val `f$5`: MainActivity = mainActivity

    override fun onClick(view: View) {
        // Forwards captured values in field order, followed by the clicked view.
        MainActivity.`$r8$lambda$C__rjumoefZ_z_nBDWwvttkAy2c`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, view)
    }
}
