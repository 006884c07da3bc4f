/*
 * Forwards a click to MainActivity.onRatingSendClicked with the captured star count, dialog,
 * token, parking and reservation ids and comment field.
 */
package com.example.parkiti

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import kotlin.jvm.internal.Ref

/**
 * Click listener over the same kinds of values as the show listener, with the counter first and
 * the dialog third.
 */
class RatingSendClickListener(
    intRef: Ref.IntRef,
    mainActivity: MainActivity,
    alertDialog: AlertDialog,
    str: String,
    str2: String,
    str3: String,
    editText: EditText
) : View.OnClickListener {
    /**
     * A shared box, so the count passed is whatever was last stored in it, not its value at
     * construction.
     */
    @JvmField val stars: Ref.IntRef = intRef
    @JvmField val activity: MainActivity = mainActivity
    @JvmField val dialog: AlertDialog = alertDialog
    @JvmField val token: String = str
    @JvmField val parkingId: String = str2
    @JvmField val reservationId: String = str3
    /**
     * Passed as a view, so its current text is available when the click happens.
     */
    @JvmField val comment: EditText = editText

    override fun onClick(view: View) {
        // Arguments go in field order, then the clicked view; the handler's parameter order must
        // match.
        MainActivity.onRatingSendClicked(stars, activity, dialog, token, parkingId, reservationId, comment, view)
    }
}
