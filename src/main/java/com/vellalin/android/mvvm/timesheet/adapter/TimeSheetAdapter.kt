/*
 * Turns a list of per-day time sheet records into one flat list of typed rows and shows them in a
 * RecyclerView. The companion's generateItems builds the Item list. Each Item's type selects a
 * layout in getItemViewType and onCreateViewHolder. onBindViewHolder then picks the bind call by
 * holder class and reads the one Item field that matches the type. Row and button clicks navigate
 * through the view pager's generated directions, passing the clicked time log or expense.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.navigation.findNavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.vellalin.android.base.extensions.onSingleClick
import com.vellalin.android.databinding.ItemListTimeSheetBinding
import com.vellalin.android.databinding.ItemListTimeSheetExpenseBinding
import com.vellalin.android.databinding.ItemListTimeSheetExpenseHeaderBinding
import com.vellalin.android.databinding.ItemListTimeSheetTimeLogJobQuoteBinding
import com.vellalin.android.databinding.ItemListTimeSheetTimeLogTemplateBinding
import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.models.TSDateTimeLog
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.timesheet.TimeSheetViewPagerFragmentDirections
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetAdapter.Item.Companion.ITEM_TYPE_DAY_HEADER
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetAdapter.Item.Companion.ITEM_TYPE_EXPENSE
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetAdapter.Item.Companion.ITEM_TYPE_EXPENSE_HEADER
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetAdapter.Item.Companion.ITEM_TYPE_TIME_LOG_JOB_QUOTE
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetAdapter.Item.Companion.ITEM_TYPE_TIME_LOG_TEMPLATE

/**
 * The click callback and permissions are held for the adapter's lifetime and handed to every day
 * header bind; rows arrive through ListAdapter's list submission, compared by
 * TimeSheetDiffCallback.
 */
class TimeSheetAdapter(private val onAddTimeLogClick: OnAddTimeLogClick, private val appPermissions: AppPermissions) :
    ListAdapter<TimeSheetAdapter.Item, RecyclerView.ViewHolder>(
        TimeSheetDiffCallback()
    ) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Each Item type constant maps to exactly one binding and holder pair, and that holder's
        // class later decides how onBindViewHolder fills the row.
        return when (viewType) {
            ITEM_TYPE_DAY_HEADER -> {
                val binding =
                    ItemListTimeSheetBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                DateHeaderViewHolder(
                    binding
                )
            }
            ITEM_TYPE_TIME_LOG_JOB_QUOTE -> {
                val binding =
                    ItemListTimeSheetTimeLogJobQuoteBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                TimeSheetJobQuoteLogsViewHolder(
                    binding
                )
            }
            ITEM_TYPE_TIME_LOG_TEMPLATE -> {
                val binding =
                    ItemListTimeSheetTimeLogTemplateBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                TimeSheetTimeLogTemplateViewHolder(
                    binding
                )
            }
            ITEM_TYPE_EXPENSE_HEADER -> {
                val binding =
                    ItemListTimeSheetExpenseHeaderBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                ExpenseHeaderViewHolder(
                    binding
                )
            }
            ITEM_TYPE_EXPENSE -> {
                val binding =
                    ItemListTimeSheetExpenseBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                TimeSheetExpenseViewHolder(
                    binding
                )
            }
            else -> {
                // Any view type outside the five constants still gets the day header layout, so
                // onBindViewHolder treats it as a day header.
                val binding =
                    ItemListTimeSheetBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                DateHeaderViewHolder(
                    binding
                )
            }
        }
    }

    /**
     * The dispatch goes by holder class rather than by Item type, and each !! relies on
     * generateItems setting the field that matches the type. ExpenseHeaderViewHolder matches no
     * branch, so an expense header row gets no bind call.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DateHeaderViewHolder -> holder.bind(getItem(position).dateTimeLog!!, onAddTimeLogClick, appPermissions)
            is TimeSheetJobQuoteLogsViewHolder -> holder.bind(getItem(position).timelog!!)
            is TimeSheetTimeLogTemplateViewHolder -> holder.bind(getItem(position).timelog!!)
            is TimeSheetExpenseViewHolder -> holder.bind(getItem(position).expense!!)
        }
    }

    /**
     * The type stored in the Item becomes the viewType that onCreateViewHolder switches on.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    class DateHeaderViewHolder(private val binding: ItemListTimeSheetBinding) :
        ViewHolder(
            binding.root
        ) {

        /**
         * The header layout receives the whole day record along with the add-time-log callback and
         * the permissions, all set as data binding variables.
         */
        fun bind(logAndExpense: TSDateTimeLog, onAddTimeLogClick: OnAddTimeLogClick, appPermissions: AppPermissions) {
            binding.timeLog = logAndExpense
            binding.addTimeLogClick = onAddTimeLogClick
            binding.permissions = appPermissions
        }
    }

    class TimeSheetJobQuoteLogsViewHolder(private val binding: ItemListTimeSheetTimeLogJobQuoteBinding) :
        ViewHolder(
            binding.root
        ) {

        fun bind(log: TSTimeLog) {
            binding.timeLog = log
            // The confirm button opens the date-time picker only for a log with id 0 that is not
            // pending; for any other log the click does nothing. The listeners are set again on
            // every bind, so a recycled holder always acts on its current log.
            binding.buttonConfirmTime.onSingleClick {
                if (log.id == 0L && !log.pending) {
                    it.findNavController()
                        .navigate(
                            TimeSheetViewPagerFragmentDirections.actionTsDateTimePicker(
                                log
                            )
                        )
                }
            }
            // Tapping anywhere else on the row opens the add-timelog screen for this log, whatever
            // its id or pending state.
            binding.root.onSingleClick {
                it.findNavController()
                    .navigate(TimeSheetViewPagerFragmentDirections.actionAddTimelog(log))
            }
        }
    }

    class TimeSheetTimeLogTemplateViewHolder(private val binding: ItemListTimeSheetTimeLogTemplateBinding) :
        ViewHolder(
            binding.root
        ) {

        /**
         * The click handling matches TimeSheetJobQuoteLogsViewHolder; only the layout differs, and
         * it is used for logs that have neither a job nor a quote id.
         */
        fun bind(log: TSTimeLog) {
            binding.timeLog = log
            binding.buttonConfirmTime.onSingleClick {
                if (log.id == 0L && !log.pending) {
                    it.findNavController()
                        .navigate(
                            TimeSheetViewPagerFragmentDirections.actionTsDateTimePicker(
                                log
                            )
                        )
                }
            }
            binding.root.onSingleClick {
                it.findNavController()
                    .navigate(TimeSheetViewPagerFragmentDirections.actionAddTimelog(log))
            }
        }
    }

    /**
     * This holder has no bind method, so its view shows only what the inflated layout itself
     * contains.
     */
    class ExpenseHeaderViewHolder(private val binding: ItemListTimeSheetExpenseHeaderBinding) :
        ViewHolder(binding.root)

    class TimeSheetExpenseViewHolder(private val binding: ItemListTimeSheetExpenseBinding) :
        ViewHolder(
            binding.root
        ) {
        /**
         * Tapping an expense row opens the add-expense screen with that expense.
         */
        fun bind(tsExpense: TSExpense) {
            binding.expense = tsExpense
            binding.root.onSingleClick {
                it.findNavController()
                    .navigate(TimeSheetViewPagerFragmentDirections.actionAddExpense(tsExpense))
            }
        }
    }

    /**
     * An Item carries its type plus at most one payload: dateTimeLog for a day header, timelog for
     * both time log types, expense for an expense, and none for the expense header. As a data
     * class, two Items are equal when all four fields are equal.
     */
    data class Item(
        val type: Int,
        val dateTimeLog: TSDateTimeLog? = null,
        val timelog: TSTimeLog? = null,
        val expense: TSExpense? = null
    ) {
        /**
         * These values serve directly as RecyclerView view types, so each must stay distinct.
         */
        companion object {
            const val ITEM_TYPE_DAY_HEADER = 0
            const val ITEM_TYPE_TIME_LOG_TEMPLATE = 1
            const val ITEM_TYPE_TIME_LOG_JOB_QUOTE = 2
            const val ITEM_TYPE_EXPENSE_HEADER = 3
            const val ITEM_TYPE_EXPENSE = 4
        }
    }

    companion object {

        /**
         * Days are walked in input order. Example: day A is open, with one log lacking job and
         * quote ids and one expense. Day B is closed, with one log that has a jobId and one
         * expense. The result is header A, template log, header B, job-quote log, expense header,
         * expense A, expense B. An empty input returns an empty list.
         */
        fun generateItems(dateTimeLogs: List<TSDateTimeLog>): List<Item> {
            val totalItems = mutableListOf<Item>()
            val expenses = mutableListOf<Item>()

            // The header condition reduces to "open, or has time logs", so a closed day with only
            // expenses gets no header, though its expenses still appear in the shared expense
            // section.
            dateTimeLogs.forEach { dateTimeLog ->
                if (dateTimeLog.isOpen() || (dateTimeLog.timeLogs.isNotEmpty() && !dateTimeLog.isOpen())) {
                    totalItems.add(
                        Item(
                            ITEM_TYPE_DAY_HEADER,
                            dateTimeLog
                        )
                    )
                }
                if (dateTimeLog.timeLogs.isNotEmpty()) {
                    // A log whose jobId and quoteId are both null or empty becomes a template row;
                    // a non-empty value in either makes it a job-quote row.
                    dateTimeLog.timeLogs.forEach { log ->
                        if (log.jobId.isNullOrEmpty() && log.quoteId.isNullOrEmpty()) {
                            totalItems.add(
                                Item(
                                    ITEM_TYPE_TIME_LOG_TEMPLATE,
                                    timelog = log
                                )
                            )
                        } else {
                            totalItems.add(
                                Item(
                                    ITEM_TYPE_TIME_LOG_JOB_QUOTE,
                                    timelog = log
                                )
                            )
                        }
                    }
                }

                // Expense rows go into a separate list rather than into totalItems, so they never
                // sit between days.
                if (dateTimeLog.expenses.isNotEmpty()) {
                    dateTimeLog.expenses.forEach { expense ->
                        expenses.add(Item(ITEM_TYPE_EXPENSE, expense = expense))
                    }
                }
            }

            // Expenses of all days are listed together after the time logs
            if (expenses.size > 0) {
                // The header is added only when at least one expense exists, so the list never
                // ends with an empty expense section.
                totalItems.add(Item(ITEM_TYPE_EXPENSE_HEADER))
                totalItems.addAll(expenses)
            }
            return totalItems
        }
    }

}
