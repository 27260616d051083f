/*
 * Nests a timesheet with its date logs, matched where timesheetStartDate equals
 * timesheetWeekStart; each date log in turn carries its time logs and expenses.
 */
package com.vellalin.android.mvvm.data.relations

import androidx.room.Embedded
import androidx.room.Relation
import com.vellalin.android.mvvm.data.models.TSDateTimeLog
import com.vellalin.android.mvvm.data.models.TimeSheet

data class TimeSheetWithDateTimeLog(
    @Embedded val timesheet: TimeSheet,
    @Relation(
        entity = TSDateTimeLog::class,
        parentColumn = "timesheetWeekStart",
        entityColumn = "timesheetStartDate"
    )
    val dateTimeLogs: List<DateTimeLogWithExpense>

)
