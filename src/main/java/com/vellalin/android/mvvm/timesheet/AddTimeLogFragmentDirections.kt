/*
 * Builds the navigation actions the add-time-log screen can take, each a NavDirections pairing an
 * action id from R.id with an argument Bundle. The companion object's factories are the only entry
 * points, because the action classes are private. The date-time picker action packs the time log
 * under "tsTimeLog" exactly as AddTimeLogFragmentArgs.toBundle does, so the destination's
 * fromBundle can read it back. Job and quote selection pass the timesheet start date as a string
 * under "timesheetStartDate", and the category list action carries no arguments.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.vellalin.android.R
import com.vellalin.android.mvvm.data.models.TSTimeLog
import java.io.Serializable

/**
 * The private constructor prevents instances; callers use only the companion factories.
 */
class AddTimeLogFragmentDirections private constructor() {
    private data class ActionTsDateTimePicker(
        val tsTimeLog: TSTimeLog
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_ts_date_time_picker

        @Suppress("CheckResult")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // This uses the same Parcelable-first order as AddTimeLogFragmentArgs.toBundle, so the
            // stored form matches what the destination expects.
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

    private data class ActionSelectJob(
        val timesheetStartDate: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_select_job

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The date string is stored as given, with no format check; the receiving screen
            // decides how to parse it.
            result.putString("timesheetStartDate", this.timesheetStartDate)
            return result
        }
    }

    private data class ActionSelectQuote(
        val timesheetStartDate: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_select_quote

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("timesheetStartDate", this.timesheetStartDate)
            return result
        }
    }

    companion object {
        fun actionTsDateTimePicker(tsTimeLog: TSTimeLog): NavDirections =
                ActionTsDateTimePicker(tsTimeLog)

        /**
         * ActionOnlyNavDirections supplies just the action id and an empty argument bundle.
         */
        fun actionCategoryList(): NavDirections = ActionOnlyNavDirections(R.id.action_category_list)

        fun actionSelectJob(timesheetStartDate: String): NavDirections =
                ActionSelectJob(timesheetStartDate)

        fun actionSelectQuote(timesheetStartDate: String): NavDirections =
                ActionSelectQuote(timesheetStartDate)
    }
}
