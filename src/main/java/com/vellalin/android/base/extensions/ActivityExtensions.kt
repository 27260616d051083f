/*
 * Builds and shows a Material alert dialog on the activity in one call, taking the title, message
 * and button labels as string resource ids. The caller must always pass the message, both button
 * labels and the button colour. The dialog is created first and shown last, and the button text
 * colour is applied from a show listener in between.
 */
package com.vellalin.android.base.extensions

import android.content.DialogInterface
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.vellalin.android.R

/**
 * The default negative action dismisses the dialog, the default positive action and the default
 * cancel listener do nothing, and the title defaults to the app name.
 */
fun FragmentActivity.showAlertDialog(
    @StringRes title: Int = R.string.app_name,
    @StringRes message: Int,
    cancelable:Boolean = true,
    @StringRes
    positiveButton: Int,
    positiveButtonAction: (dialog: DialogInterface, which: Int) -> Unit = { _, _ -> },
    @StringRes negativeButton: Int,
    negativeButtonAction: (dialog: DialogInterface, which: Int) -> Unit = { dialog, _ -> dialog.dismiss() },
    onCancelListener: (dialog: DialogInterface) -> Unit = { _ -> },
    @ColorInt buttonColor: Int
) {
    val builder = MaterialAlertDialogBuilder(this).apply {
        setTitle(title)
        setMessage(message)
        setCancelable(cancelable)
        setPositiveButton(positiveButton, positiveButtonAction)
        setNegativeButton(negativeButton, negativeButtonAction)
        setOnCancelListener(onCancelListener)
    }

    val dialog = builder.create()

    // getButton returns the dialog's buttons only once the dialog has been created by show(), so
    // the colour is set in the show listener and not before show() is called.
    dialog.setOnShowListener {
        val positiveButtonObj = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val negativeButtonObj = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

        positiveButtonObj.setTextColor(buttonColor)
        negativeButtonObj.setTextColor(buttonColor)
    }

    dialog.show()
}
