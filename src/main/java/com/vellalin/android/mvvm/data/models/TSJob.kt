/*
 * Describes a job that Room stores in TABLE_JOBS and Gson reads from the JSON keys given in
 * SerializedName; timesheetStartDate has no such key. A getter joins the scheduled start and end
 * into one display string, and none builds a placeholder job.
 */
package com.vellalin.android.mvvm.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.vellalin.android.globals.GlobalConstant
import com.vellalin.android.mvvm.data.repository.timesheet.TABLE_JOBS

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

@Entity(tableName = TABLE_JOBS)
data class TSJob(
        @PrimaryKey
        @SerializedName("Id")
        val id: String,
        @SerializedName("Number")
        val number: String? = null,
        @SerializedName("Name")
        val name: String,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("CustomerName")
        val customerName: String? = null,
        @SerializedName("ScheduleTime")
        val scheduleTime: LocalDateTime? = null,
        @SerializedName("ScheduleEndTime")
        val scheduleEndTime: LocalDateTime? = null,
        val timesheetStartDate: LocalDate? = null
) {

        val formattedScheduledDates: String
                get() {

                        // Both ends use the same pattern from GlobalConstant, so the start and end
                        // times read alike.
                        val startTime = DateTimeFormatter.ofPattern(GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT).format(scheduleTime)
                        val endTime = DateTimeFormatter.ofPattern(GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT).format(scheduleEndTime)

                        // The two formatted times are joined by a hyphen with a space on each
                        // side.
                        return "$startTime - $endTime"
                }

        companion object {
                /**
                 * Id, number and name are empty strings, and every other property keeps its null
                 * default.
                 */
                fun none() = TSJob("", "", "")
        }
}
