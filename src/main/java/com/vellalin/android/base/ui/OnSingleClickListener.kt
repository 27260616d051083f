/*
 * Wraps a click listener and drops clicks arriving under 200 ms after the last accepted one.
 */
package com.vellalin.android.base.ui

import android.view.View

class OnSingleClickListener(private val onClickListener: View.OnClickListener): View.OnClickListener {

    companion object {
        /**
         * Lives in the companion, so the window is shared across every wrapped listener in the
         * app.
         */
        private var previousClickTimeMillis: Long = 0L
        private const val DELAY_MILLIS = 200L
    }

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis >= previousClickTimeMillis + DELAY_MILLIS) {
            previousClickTimeMillis = currentTimeMillis
            onClickListener.onClick(v)
        }
    }

    constructor(listener: (View) -> Unit) : this(View.OnClickListener { listener(it) })
}
