// Stand-in for kizitonwose CalendarView 0.3.x (com.kizitonwose.calendarview, served by no registry): months
// side by side, one page each, every month a grid of week rows whose day cells are inflated from the layout
// named by app:cv_dayViewResource and bound through the DayBinder.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthScrollListener
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.TemporalAdjusters

open class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private companion object {
        /** A day cell as wide as a seventh of the month's width. */
        const val DAY_SIZE_SQUARE = Int.MIN_VALUE
    }

    /** The layout of one day cell (app:cv_dayViewResource). */
    private var dayViewResource: Int = 0

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            notifyCalendarChanged()
        }

    var monthScrollListener: MonthScrollListener? = null

    var dayWidth: Int = DAY_SIZE_SQUARE
        set(value) {
            field = value
            notifyCalendarChanged()
        }

    var dayHeight: Int = DAY_SIZE_SQUARE
        set(value) {
            field = value
            notifyCalendarChanged()
        }

    var monthPaddingStart: Int = 0
        set(value) {
            field = value
            notifyCalendarChanged()
        }

    var monthPaddingEnd: Int = 0
        set(value) {
            field = value
            notifyCalendarChanged()
        }

    private var months: List<CalendarMonth> = emptyList()
    private var lastNotifiedMonth: CalendarMonth? = null

    init {
        // Only cv_dayViewResource is read from the XML attributes. The library also reads others,
        // such as cv_orientation, cv_scrollMode and cv_monthHeaderResource, which this stub
        // ignores, so its months always page horizontally and have no month header.
        val attr = context.resources.getIdentifier("cv_dayViewResource", "attr", context.packageName)
        if (attrs != null && attr != 0) {
            val values = context.obtainStyledAttributes(attrs, intArrayOf(attr))
            dayViewResource = values.getResourceId(0, 0)
            values.recycle()
        }
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
        adapter = MonthAdapter()
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) notifyMonthScrolled()
            }
        })
    }

    /** Shows the months from startMonth to endMonth, each week starting on firstDayOfWeek. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        val list = mutableListOf<CalendarMonth>()
        var month = startMonth
        while (!month.isAfter(endMonth)) {
            list.add(buildMonth(month, firstDayOfWeek))
            month = month.plusMonths(1)
        }
        months = list
        lastNotifiedMonth = null
        notifyCalendarChanged()
        post { notifyMonthScrolled() }
    }

    fun scrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index < 0) return
        scrollToPosition(index)
        post { notifyMonthScrolled() }
    }

    /** Binds every day cell again. */
    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    /** The month whose page is shown. */
    private fun findFirstVisibleMonth(): CalendarMonth? {
        val manager = layoutManager as LinearLayoutManager
        var index = manager.findFirstCompletelyVisibleItemPosition()
        if (index == NO_POSITION) index = manager.findFirstVisibleItemPosition()
        return months.getOrNull(index)
    }

    private fun notifyMonthScrolled() {
        val month = findFirstVisibleMonth() ?: return
        if (month != lastNotifiedMonth) {
            lastNotifiedMonth = month
            monthScrollListener?.invoke(month)
        }
    }

    /** Rows of seven days: the month's days, with the previous and next month's days filling the first and last row. */
    private fun buildMonth(month: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
        var day = month.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
        val last = month.atEndOfMonth()
        val rows = mutableListOf<List<CalendarDay>>()
        while (!day.isAfter(last)) {
            val row = (0 until 7).map { i ->
                val date = day.plusDays(i.toLong())
                val owner = when {
                    date.isBefore(month.atDay(1)) -> DayOwner.PREVIOUS_MONTH
                    date.isAfter(last) -> DayOwner.NEXT_MONTH
                    else -> DayOwner.THIS_MONTH
                }
                CalendarDay(date, owner)
            }
            rows.add(row)
            day = day.plusDays(7)
        }
        return CalendarMonth(month, rows)
    }

    private class MonthHolder(val grid: LinearLayout) : ViewHolder(grid)

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        private val containers = java.util.WeakHashMap<View, ViewContainer>()

        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val grid = LinearLayout(parent.context)
            grid.orientation = LinearLayout.VERTICAL
            grid.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            return MonthHolder(grid)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            val month = months[position]
            val grid = holder.grid
            grid.setPaddingRelative(monthPaddingStart, 0, monthPaddingEnd, 0)
            while (grid.childCount > month.weekDays.size) grid.removeViewAt(grid.childCount - 1)
            month.weekDays.forEachIndexed { rowIndex, days ->
                val row = grid.getChildAt(rowIndex) as LinearLayout? ?: LinearLayout(grid.context).also {
                    it.orientation = LinearLayout.HORIZONTAL
                    grid.addView(it, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                }
                days.forEachIndexed { i, day ->
                    var cell = row.getChildAt(i)
                    if (cell == null) {
                        cell = LayoutInflater.from(row.context).inflate(dayViewResource, row, false)
                        row.addView(cell)
                    }
                    cell.layoutParams = if (dayWidth == DAY_SIZE_SQUARE) {
                        LinearLayout.LayoutParams(0, dayHeightOr(LayoutParams.WRAP_CONTENT), 1f)
                    } else {
                        LinearLayout.LayoutParams(dayWidth, dayHeightOr(dayWidth))
                    }
                    val container = containers.getOrPut(cell) { binder.create(cell) }
                    binder.bind(container, day)
                }
            }
        }

        private fun dayHeightOr(fallback: Int) = if (dayHeight == DAY_SIZE_SQUARE) fallback else dayHeight
    }
}
