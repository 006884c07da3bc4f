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
class MainActivityExternalSyntheticLambda3(
    textView: TextView,
    mainActivity: MainActivity,
    objectRef: Ref.ObjectRef<*>,
    linearLayout: LinearLayout,
    sharedPreferences: SharedPreferences,
    textView2: TextView
) : CompoundButton.OnCheckedChangeListener {
    @JvmField val `f$0`: TextView = textView
    @JvmField val `f$1`: MainActivity = mainActivity
    @JvmField val `f$2`: Ref.ObjectRef<*> = objectRef
    @JvmField val `f$3`: LinearLayout = linearLayout
    @JvmField val `f$4`: SharedPreferences = sharedPreferences
    @JvmField val `f$5`: TextView = textView2

    /**
     * z is the new checked state; it comes last, after the button that changed.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, z: Boolean) {
        MainActivity.`$r8$lambda$axESqqLJafkjtsVZMtfkBZP5jmY`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, compoundButton, z)
    }
}
