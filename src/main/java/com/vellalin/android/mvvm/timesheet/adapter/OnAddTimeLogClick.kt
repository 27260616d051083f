/*
 * Wraps a date callback in a class whose onClick simply invokes it.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import org.threeten.bp.LocalDate

class OnAddTimeLogClick(val clickListener: (date: LocalDate) -> Unit) {
    fun onClick(date: LocalDate) = clickListener(date)
}
