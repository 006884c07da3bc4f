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
class MainActivityExternalSyntheticLambda25(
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
    @JvmField val `f$0`: Ref.BooleanRef = booleanRef
    @JvmField val `f$1`: View = view
    @JvmField val `f$2`: View = view2
    @JvmField val `f$3`: MainActivity = mainActivity
    @JvmField val `f$4`: TextView = textView
    @JvmField val `f$5`: LinearLayout = linearLayout
    @JvmField val `f$6`: MaterialButton = materialButton
    @JvmField val `f$7`: MaterialButton = materialButton2

    override fun onClick(view: View) {
        MainActivity.`$r8$lambda$9Z87_xp_OrUEwN8d4rS0H_pqxlI`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, this.`f$6`, this.`f$7`, view)
    }
}
