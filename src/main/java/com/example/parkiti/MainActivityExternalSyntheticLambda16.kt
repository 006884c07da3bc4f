package com.example.parkiti

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import kotlin.jvm.internal.Ref

/**
 * Click listener over the same kinds of values as the show listener, with the counter first and
 * the dialog third.
 */
class MainActivityExternalSyntheticLambda16(
    intRef: Ref.IntRef,
    mainActivity: MainActivity,
    alertDialog: AlertDialog,
    str: String,
    str2: String,
    str3: String,
    editText: EditText
) : View.OnClickListener {
    @JvmField val `f$0`: Ref.IntRef = intRef
    @JvmField val `f$1`: MainActivity = mainActivity
    @JvmField val `f$2`: AlertDialog = alertDialog
    @JvmField val `f$3`: String = str
    @JvmField val `f$4`: String = str2
    @JvmField val `f$5`: String = str3
    @JvmField val `f$6`: EditText = editText

    override fun onClick(view: View) {
        // Arguments go in field order, then the clicked view; the handler's parameter order must
        // match.
        MainActivity.`$r8$lambda$gkSIULLw3igTfRbLeEXAKEqsK0A`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, this.`f$6`, view)
    }
}
