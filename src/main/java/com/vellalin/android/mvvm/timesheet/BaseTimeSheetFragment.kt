/*
 * Draws a month calendar whose day cells are tinted by the status that the subclass's view model
 * reports for each day's week, and connects navigation results, the parent's shared view model and
 * this page's alert and progress events to dialogs and navigation. Subclasses supply viewModel and
 * must call setCalendarBinding to build the calendar. They must call registerObservers after the
 * view exists, because it observes with viewLifecycleOwner. The parent's shared events (return to
 * this week, refresh, add log) are observed in onResume and dropped in onPause, so only the
 * resumed page acts on them.
 */
package com.vellalin.android.mvvm.timesheet

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.vellalin.android.R
import com.vellalin.android.base.extensions.dpToPx
import com.vellalin.android.base.extensions.getNavigationResult
import com.vellalin.android.base.extensions.showAlertDialog
import com.vellalin.android.base.extensions.toString
import com.vellalin.android.base.utils.Event
import com.vellalin.android.databinding.LayoutCalendarViewBinding
import com.vellalin.android.databinding.LayoutCalendarViewDayBinding
import com.vellalin.android.dialogs.CustomProgressDialog
import com.vellalin.android.fragments.BaseFragment
import com.vellalin.android.helper.CompanyThemeHelper
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.timesheet.viewmodels.BaseTimeSheetViewModel
import com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils
import java.text.DateFormatSymbols
import java.util.Date
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth

/*
    BaseTimeSheetFragment class is a parent fragment for classes that represent Timesheet and Expense
 */

abstract class BaseTimeSheetFragment : BaseFragment() {

    /**
     * Supplies week statuses, default dates for new entries, alerts and submit status for this
     * page.
     */
    abstract val viewModel: BaseTimeSheetViewModel
    /**
     * Scoped to the parent fragment, so every child page of that parent gets the same instance and
     * shares its weeks list and events.
     */
    protected val parentViewModel: TimeSheetViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { InjectorUtils.provideTimeSheetViewModelFactory(this) }
    )

    /**
     * Null until setCalendarBinding runs, and notifyCalendarUpdates does nothing while it is null.
     */
    private var calendarBinding: LayoutCalendarViewBinding? = null
    /**
     * Kept so the later status events dismiss the same dialog that showProgressDialog returned.
     */
    private var progressDialog: CustomProgressDialog? = null

    /**
     * Each call stores the binding and runs the whole calendar setup again on it.
     */
    protected fun setCalendarBinding(binding: LayoutCalendarViewBinding) {
        calendarBinding = binding
        setupCalendar()
    }

    private fun setupCalendar() {
        calendarBinding?.let { calendarBinding ->
            val currentMonth = YearMonth.now()
            // The range runs from 12 months back to 6 months ahead, which is 19 months counting
            // the current one.
            val firstMonth = currentMonth.minusYears(1)
            val lastMonth = currentMonth.plusMonths(6)
            val calendarView = calendarBinding.calendarView
            calendarView.setup(firstMonth, lastMonth, DayOfWeek.MONDAY)
            calendarView.scrollToMonth(currentMonth)
            val monthYearText = calendarBinding.txtMonthYear
            val todayDate = Date()
            // This is only the starting header text; the scroll listener below overwrites it once
            // the calendar scrolls.
            monthYearText.text = todayDate.toString("MMMM yyyy")

            // A local container type for each day cell; day is lateinit and is assigned in bind
            // before anything reads it.
            class DayViewContainer(view: View) : ViewContainer(view) {
                // Will be set when this container is bound. See the dayBinder.
                lateinit var day: CalendarDay
                val textView = LayoutCalendarViewDayBinding.bind(view).txtDay
            }

            calendarView.dayBinder = object : DayBinder<DayViewContainer> {
                override fun create(view: View) = DayViewContainer(view)

                // Called for every cell as it is shown or reused. The status lookup takes the
                // date's ISO text (yyyy-MM-dd) from LocalDate.toString.
                override fun bind(container: DayViewContainer, day: CalendarDay) {
                    container.day = day
                    container.textView.let {
                        it.text = day.date.dayOfMonth.toString()
                        // 1 = submitted, 2 = approved, 3 = rejected
                        when (viewModel.getWeekStatusByDate(day.date.toString())) {
                            // Statuses 1, 2 and 3 get white text on a tinted background. Any other
                            // value gets gray text on white.
                            2 -> {
                                it.setTextColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.white
                                    )
                                )
                                // Tints the cell's own background drawable, so the colour set here
                                // stays until a later bind sets another one.
                                DrawableCompat.setTint(
                                    it.background,
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.color_status_approved
                                    )
                                )
                            }
                            1 -> {
                                it.setTextColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.white
                                    )
                                )
                                DrawableCompat.setTint(
                                    it.background,
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.color_status_submitted
                                    )
                                )
                            }
                            3 -> {
                                it.setTextColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.white
                                    )
                                )
                                DrawableCompat.setTint(
                                    it.background,
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.color_status_rejected
                                    )
                                )
                            }
                            else -> {
                                // The else branch also resets a reused cell to gray on white, so
                                // it does not keep the tint from a day it showed before.
                                it.setTextColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.gray_color2
                                    )
                                )
                                DrawableCompat.setTint(
                                    it.background,
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.white
                                    )
                                )
                            }
                        }
                    }
                }
            }

            // The cell width splits the display width left after the margin on both sides among 7
            // days. For example, (1080 − 2×36) / 7 = 144 px, and integer division drops any
            // remainder.
            val margin =
                resources.getDimensionPixelSize(R.dimen.calendar_view_vertical_padding)
            // Sets a fixed height of 35dp, converted to pixels.
            calendarView.dayHeight = dpToPx(35)
            val cellSize = (displayWidth - margin * 2) / 7
            calendarView.dayWidth = cellSize
            calendarView.monthPaddingStart = margin
            calendarView.monthPaddingEnd = margin
            // The month in the callback is numbered from 1, but the months array is indexed from
            // 0. So month 3 reads index 2, and the name follows the default locale.
            calendarView.monthScrollListener = {
                val monthString: String = DateFormatSymbols.getInstance().months[it.month - 1]
                val yearString = it.yearMonth.year.toString()
                monthYearText.text = "$monthString $yearString"
            }
        }
    }

    /**
     * Call only once the view exists, because every observer is tied to viewLifecycleOwner.
     */
    protected fun registerObservers() {
        //for handling actions on Time Logs fragment
        getNavigationResult<Int>("key_selected_log_type_action")?.observe(
            viewLifecycleOwner,
            Observer { output ->
                output?.eventIfNotConsumed?.let {
                    // The result carries a menu action id. eventIfNotConsumed hands it out only
                    // once, so observing again does not navigate a second time.
                    when (it as Int) {
                        R.id.action_add_timelog -> {
                            // The parent builds the new log from this page's default date and the
                            // start of the selected week, then passes it as the navigation
                            // argument.
                            findNavController().navigate(
                                TimeSheetViewPagerFragmentDirections
                                    .actionAddTimelog(
                                        parentViewModel.newTimeLog(
                                            viewModel.getNewTimeLogDate(),
                                            viewModel.getSelectedWeekStartDate()
                                        )
                                    )
                            )
                        }
                        R.id.action_add_expense -> {
                            findNavController().navigate(
                                TimeSheetViewPagerFragmentDirections
                                    .actionAddExpense(
                                        parentViewModel.newExpense(
                                            viewModel.getNewExpenseDate()
                                        )
                                    )
                            )
                        }
                    }
                }
            })

        //for saving time log changes from Time Log fragment
        getNavigationResult<TSTimeLog>("key_ts_time_log")?.observe(
            viewLifecycleOwner,
            Observer { output ->
                output?.eventIfNotConsumed?.let {
                    // Hands the edited log returned from the log screen to the shared parent
                    // model.
                    parentViewModel.updateTSTimeLog(it as TSTimeLog)
                }
            })

        //Observer for getting week schedule
        parentViewModel.weeks.observe(
            viewLifecycleOwner,
            Observer {
                // Results without data are ignored. The order matters: bind reads statuses from
                // viewModel, so the week list and selected week must be updated before the
                // calendar is redrawn.
                it.data?.let { list ->
                    viewModel.setWeekList(list)
                    viewModel.updateSelectedWeek()
                    notifyCalendarUpdates()
                }
            })

        //alert for asking for confirmation on submitting timesheet if missing time logs
        viewModel.alertMissingTimeLogs.observe(viewLifecycleOwner,
            Observer {
                it.eventIfNotConsumed?.let {
                    // Confirming calls submitTimeLogs(true) and closes the dialog. No handler is
                    // passed for the cancel button.
                    requireActivity().showAlertDialog(
                        R.string.label_missing_time_logs,
                        R.string.alert_missing_time_logs_on_submission,
                        false,
                        R.string.label_yes_submit,
                        { dialog, _ ->
                            viewModel.submitTimeLogs(true)
                            dialog.dismiss()
                        },
                        R.string.label_no_cancel,
                        buttonColor = CompanyThemeHelper.getInstance().color
                    )
                }
            })

        //alerts
        viewModel.alert.observe(viewLifecycleOwner,
            Observer {
                it.eventIfNotConsumed?.let {
                    showAlertDialog(it)
                }
            })

        //progress dialog status
        viewModel.submitTimeSheetStatus.observe(viewLifecycleOwner,
            Observer {
                it.eventIfNotConsumed?.let {
                    when (it) {
                        // Status 0 opens the progress dialog. Passing in the current dialog lets
                        // showProgressDialog work with it, and the returned one is stored.
                        0 -> {
                            progressDialog =
                                showProgressDialog(progressDialog, "Please wait")
                        }
                        1 -> {
                            // Status 1 asks the parent to refresh before hiding the dialog. Every
                            // other value only hides it.
                            parentViewModel.postRefresh()
                            dismissProgressDialog(progressDialog)
                        }
                        else -> {
                            dismissProgressDialog(progressDialog)
                        }
                    }
                }
            })
    }

    private fun notifyCalendarUpdates() {
        calendarBinding?.calendarView?.notifyCalendarChanged()
    }

    /**
     * Does nothing unless manual logs are permitted. A null selected week counts as open, because
     * null != false is true. Only a week whose isOpen is false shows the already-submitted alert.
     */
    protected open fun addNewTimeLog() {
        if (viewModel.appPermissions.timesheetManualLogsEnabled()) {
            if ((viewModel.selectedWeek.value?.isOpen != false)) {
                findNavController().navigate(R.id.action_add_timesheet_log)
            } else {
                showAlertDialog(R.string.alert_this_week_already_submitted)
            }
        }
    }

    /**
     * These observers are held in fields so onPause can remove the very same instances it added.
     * The consumed check stops the value that LiveData replays on each new observe from being
     * handled again.
     */
    private val returnToThisWeekObserver = Observer<Event<Boolean>> {
        if (!it.hasBeenConsumed) {
            it.consume()
            viewModel.moveToCurrentWeek(true)
        }
    }

    private val refreshObserver = Observer<Event<Boolean>> {
        if (!it.hasBeenConsumed) {
            it.consume()
            viewModel.refresh()
        }
    }

    private val addNewLogObserver = Observer<Event<Boolean>> {
        if (!it.hasBeenConsumed) {
            it.consume()
            addNewTimeLog()
        }
    }

    /**
     * Detaching here means a paused page stops acting on the parent's events, which all pages
     * share through the same parent view model.
     */
    override fun onPause() {
        super.onPause()
        parentViewModel.returnToThisWeek.removeObserver(returnToThisWeekObserver)
        parentViewModel.refresh.removeObserver(refreshObserver)
        parentViewModel.addNewLog.removeObserver(addNewLogObserver)
    }

    /**
     * Each resume attaches the observers again, and each one receives the latest value at once.
     * That value is skipped if it was already consumed.
     */
    override fun onResume() {
        super.onResume()
        parentViewModel.returnToThisWeek.observe(viewLifecycleOwner, returnToThisWeekObserver)
        parentViewModel.refresh.observe(viewLifecycleOwner, refreshObserver)
        parentViewModel.addNewLog.observe(viewLifecycleOwner, addNewLogObserver)
    }
}
