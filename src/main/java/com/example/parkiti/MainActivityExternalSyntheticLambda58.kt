package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * i is copied when the listener is built, while the IntRef stays shared and can change afterward.
 */
class MainActivityExternalSyntheticLambda58(
    intRef: Ref.IntRef,
    i: Int,
    linearLayout: LinearLayout,
    objectRef: Ref.ObjectRef<*>,
    textView: TextView,
    mainActivity: MainActivity
) : View.OnClickListener {
    @JvmField val `f$0`: Ref.IntRef = intRef
    @JvmField val `f$1`: Int = i
    @JvmField val `f$2`: LinearLayout = linearLayout
    @JvmField val `f$3`: Ref.ObjectRef<*> = objectRef
    @JvmField val `f$4`: TextView = textView
    @JvmField val `f$5`: MainActivity = mainActivity

    override fun onClick(view: View) {
        // Captured values keep constructor order; the clicked view comes last.
        MainActivity.`$r8$lambda$A6x_ngtPHVqj71nOKy20qTdAvhA`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, view)
    }
}
