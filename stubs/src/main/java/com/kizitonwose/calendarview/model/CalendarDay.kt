// Stand-in for kizitonwose CalendarView 0.3.x (served by no registry): one day cell of a month.
package com.kizitonwose.calendarview.model

import org.threeten.bp.LocalDate

/** Whether a cell's date is in the month shown or fills a row before or after it. */
enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

data class CalendarDay(val date: LocalDate, val owner: DayOwner) {
    val day: Int get() = date.dayOfMonth
}
