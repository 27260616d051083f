/*
 * Builds navigation actions that leave the job timesheet screen. The companion object's factory
 * functions return NavDirections: two wrap a TSTimeLog, which is packed into a Bundle under the
 * key "tsTimeLog" only when getArguments is called, and one carries only an action id.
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
 * The private constructor leaves the companion functions as the only way to get directions, and
 * the class itself is never instantiated.
 */
class JobTimeSheetFragmentDirections private constructor() {
  /**
   * Being a data class, two instances are equal when they wrap equal TSTimeLog values.
   */
  private data class ActionTsDateTimePicker(
    val tsTimeLog: TSTimeLog
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_ts_date_time_picker

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable is tested before Serializable, so a TSTimeLog implementing both is stored as a
      // Parcelable. If it implements neither, the exception is thrown here, when the arguments are
      // read, not when the action is created.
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

  private data class ActionAddTimelog(
    val tsTimeLog: TSTimeLog
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_add_timelog

    /**
     * Packs the log the same way as the date-time picker action; only the action id differs.
     */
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

  companion object {
    public fun actionAddTimesheetLog(): NavDirections = ActionOnlyNavDirections(R.id.action_add_timesheet_log)

    public fun actionTsDateTimePicker(tsTimeLog: TSTimeLog): NavDirections = ActionTsDateTimePicker(tsTimeLog)

    public fun actionAddTimelog(tsTimeLog: TSTimeLog): NavDirections = ActionAddTimelog(tsTimeLog)
  }
}
