/*
 * Builds navigation directions for the pager screen: each companion factory returns a
 * NavDirections pairing an action id with the arguments Bundle. Three of the four actions each
 * carry one model object under a fixed key. getArguments picks putParcelable or putSerializable by
 * testing the declared model class at run time, and throws UnsupportedOperationException when that
 * class implements neither. The private constructor leaves the companion factories as the only way
 * in.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.vellalin.android.R
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSTimeLog
import java.io.Serializable

class TimeSheetViewPagerFragmentDirections private constructor() {
    /**
     * Being a data class, two directions built from equal time logs compare equal.
     */
    private data class ActionTsDateTimePicker(val tsTimeLog: TSTimeLog) : NavDirections {
        override fun getActionId(): Int = R.id.action_ts_date_time_picker

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The test is made on the class TSTimeLog, not on the instance. Parcelable is tried
            // first, so a class that implements both interfaces is stored with putParcelable under
            // "tsTimeLog".
            if (Parcelable::class.java.isAssignableFrom(TSTimeLog::class.java)) {
                result.putParcelable("tsTimeLog", this.tsTimeLog as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(TSTimeLog::class.java)) {
                result.putSerializable("tsTimeLog", this.tsTimeLog as Serializable)
            } else {
                // The failure surfaces only when the Bundle is built, not when the directions
                // object is created.
                throw UnsupportedOperationException(TSTimeLog::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    /**
     * This uses the same "tsTimeLog" key as ActionTsDateTimePicker, but it targets
     * action_add_timelog.
     */
    private data class ActionAddTimelog(val tsTimeLog: TSTimeLog) : NavDirections {
        override fun getActionId(): Int = R.id.action_add_timelog

        override fun getArguments(): Bundle {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(TSTimeLog::class.java)) {
                result.putParcelable("tsTimeLog", this.tsTimeLog as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(TSTimeLog::class.java)) {
                result.putSerializable("tsTimeLog", this.tsTimeLog as Serializable)
            } else {
                throw UnsupportedOperationException(TSTimeLog::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    /**
     * The expense is stored under the key "tsExpense" by the same Parcelable-then-Serializable
     * choice.
     */
    private data class ActionAddExpense(val tsExpense: TSExpense) : NavDirections {
        override fun getActionId(): Int = R.id.action_add_expense

        override fun getArguments(): Bundle {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(TSExpense::class.java)) {
                result.putParcelable("tsExpense", this.tsExpense as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(TSExpense::class.java)) {
                result.putSerializable("tsExpense", this.tsExpense as Serializable)
            } else {
                throw UnsupportedOperationException(TSExpense::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionTsDateTimePicker(tsTimeLog: TSTimeLog): NavDirections = ActionTsDateTimePicker(tsTimeLog)

        /**
         * With no argument, ActionOnlyNavDirections supplies an empty Bundle.
         */
        fun actionAddTimesheetLog(): NavDirections = ActionOnlyNavDirections(R.id.action_add_timesheet_log)

        fun actionAddTimelog(tsTimeLog: TSTimeLog): NavDirections = ActionAddTimelog(tsTimeLog)

        fun actionAddExpense(tsExpense: TSExpense): NavDirections = ActionAddExpense(tsExpense)
    }
}
