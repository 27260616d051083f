/*
 * Click helpers that wrap the given lambda or listener in OnSingleClickListener, plus dpToPx,
 * which scales by the system display density, e.g. 10 dp at density 2.75 rounds 27.5 to 28.
 */
package com.vellalin.android.base.extensions

import android.content.res.Resources
import android.view.View

import com.vellalin.android.base.ui.OnSingleClickListener

fun View.onSingleClick(l: (v: View) -> Unit) {
    setOnClickListener(OnSingleClickListener(l))
}

fun View.onSingleClick(l: View.OnClickListener) {
    setOnClickListener(OnSingleClickListener(l))
}

/**
 * dp in pixels of this device's screen.
 */
fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
