package com.example.parkiti

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import kotlin.jvm.internal.Ref

/**
 * Show listener that hands the captured dialog, shared counter, three strings and edit field, plus
 * the shown dialog, to a MainActivity handler.
 */
class MainActivityExternalSyntheticLambda15(
    alertDialog: AlertDialog,
    intRef: Ref.IntRef,
    mainActivity: MainActivity,
    str: String,
    str2: String,
    str3: String,
    editText: EditText
) : DialogInterface.OnShowListener {
    @JvmField val `f$0`: AlertDialog = alertDialog
    /**
     * IntRef is a shared box, so counter changes made by the handler are seen by every holder of
     * this ref.
     */
    @JvmField val `f$1`: Ref.IntRef = intRef
    @JvmField val `f$2`: MainActivity = mainActivity
    @JvmField val `f$3`: String = str
    @JvmField val `f$4`: String = str2
    @JvmField val `f$5`: String = str3
    @JvmField val `f$6`: EditText = editText

    override fun onShow(dialogInterface: DialogInterface) {
        MainActivity.`$r8$lambda$QVsfKru6pq_O_D9X3ji8cD2ouh8`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, this.`f$6`, dialogInterface)
    }
}
