package com.example.parkiti

import android.view.View
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref

/**
 * Click listener bundling four input fields, their four layouts, three buttons, a shared flag, a
 * shared counter and a two-argument function for a MainActivity handler.
 */
class MainActivityExternalSyntheticLambda27(
    mainActivity: MainActivity,
    textInputEditText: TextInputEditText,
    textInputEditText2: TextInputEditText,
    booleanRef: Ref.BooleanRef,
    textInputEditText3: TextInputEditText,
    textInputEditText4: TextInputEditText,
    textInputLayout: TextInputLayout,
    textInputLayout2: TextInputLayout,
    textInputLayout3: TextInputLayout,
    textInputLayout4: TextInputLayout,
    intRef: Ref.IntRef,
    materialButton: MaterialButton,
    materialButton2: MaterialButton,
    materialButton3: MaterialButton,
    function2: Function2<*, *, *>
) : View.OnClickListener {
    @JvmField val `f$0`: MainActivity = mainActivity
    @JvmField val `f$1`: TextInputEditText = textInputEditText
    @JvmField val `f$2`: TextInputEditText = textInputEditText2
    @JvmField val `f$3`: Ref.BooleanRef = booleanRef
    @JvmField val `f$4`: TextInputEditText = textInputEditText3
    @JvmField val `f$5`: TextInputEditText = textInputEditText4
    @JvmField val `f$6`: TextInputLayout = textInputLayout
    @JvmField val `f$7`: TextInputLayout = textInputLayout2
    @JvmField val `f$8`: TextInputLayout = textInputLayout3
    @JvmField val `f$9`: TextInputLayout = textInputLayout4
    @JvmField val `f$10`: Ref.IntRef = intRef
    @JvmField val `f$11`: MaterialButton = materialButton
    @JvmField val `f$12`: MaterialButton = materialButton2
    @JvmField val `f$13`: MaterialButton = materialButton3
    /**
     * Star-projected, so the function's argument and result types are not checked here.
     */
    @JvmField val `f$14`: Function2<*, *, *> = function2

    override fun onClick(view: View) {
        // Order matters: the four edit fields share a type, and so do the four layouts, so
        // swapping two still compiles but passes the wrong field.
        MainActivity.`$r8$lambda$S6Dj1ZUfi4uwAU82YTCIm3rbMPw`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, this.`f$6`, this.`f$7`, this.`f$8`, this.`f$9`, this.`f$10`, this.`f$11`, this.`f$12`, this.`f$13`, this.`f$14`, view)
    }
}
