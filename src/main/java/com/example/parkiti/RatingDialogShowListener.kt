/*
 * Runs once the dialog is on screen. It passes the captured dialog, star count, token, parking and
 * reservation ids and comment field, plus the dialog that was shown, to
 * MainActivity.onRatingDialogShown.
 */
package com.example.parkiti

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import kotlin.jvm.internal.Ref

/**
 * Show listener that hands the captured dialog, shared counter, three strings and edit field, plus
 * the shown dialog, to a MainActivity handler.
 */
class RatingDialogShowListener(
    alertDialog: AlertDialog,
    intRef: Ref.IntRef,
    mainActivity: MainActivity,
    str: String,
    str2: String,
    str3: String,
    editText: EditText
) : DialogInterface.OnShowListener {
    @JvmField val dialog: AlertDialog = alertDialog
    /**
     * IntRef is a shared box, so counter changes made by the handler are seen by every holder of
     * this ref.
     */
    @JvmField val stars: Ref.IntRef = intRef
    @JvmField val activity: MainActivity = mainActivity
    /**
     * The three strings share one type, so their order in the constructor and in the handler call
     * must match, or the ids get mixed up without a compile error.
     */
    @JvmField val token: String = str
    @JvmField val parkingId: String = str2
    @JvmField val reservationId: String = str3
    @JvmField val comment: EditText = editText

    override fun onShow(dialogInterface: DialogInterface) {
        MainActivity.onRatingDialogShown(dialog, stars, activity, token, parkingId, reservationId, comment, dialogInterface)
    }
}
