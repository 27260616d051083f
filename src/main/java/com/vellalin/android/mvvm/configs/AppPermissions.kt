package com.vellalin.android.mvvm.configs

import android.content.Context
import com.vellalin.android.preferences.AppPreference

/**
 * The signed-in user's permissions for the timesheet and job features, as sign-in stored them
 * (AppPreference.getPermissionsSettings). A permission that was not sent counts as not granted.
 */
class AppPermissions private constructor(private val context: Context) {

    private fun has(key: String): Boolean =
        AppPreference.getPermissionsSettings(context)?.get(key) == true

    fun timesheetEnabled() = has(PERMISSION_TIMESHEETS)

    fun timesheetManualLogsEnabled() = has(PERMISSION_TIMESHEET_MANUAL_LOGS)

    fun timesheetDeleteLogEnabled() = has(PERMISSION_TIMESHEET_DELETE_LOGS)

    fun timesheetAllowOvertime() = has(PERMISSION_TIMESHEET_OVERTIME)

    fun jobAllDayJobEnabled() = has(PERMISSION_ALL_DAY_JOBS)

    companion object {
        const val PERMISSION_TIMESHEETS = "timesheets"
        const val PERMISSION_TIMESHEET_MANUAL_LOGS = "timesheet_manual_logs"
        const val PERMISSION_TIMESHEET_DELETE_LOGS = "timesheet_delete_logs"
        const val PERMISSION_TIMESHEET_OVERTIME = "timesheet_overtime"
        const val PERMISSION_ALL_DAY_JOBS = "all_day_jobs"

        /**
         * Reads the permissions stored now, so a new sign-in's permissions are seen at once.
         */
        @JvmStatic
        fun getInstance(context: Context) = AppPermissions(context.applicationContext)
    }
}
