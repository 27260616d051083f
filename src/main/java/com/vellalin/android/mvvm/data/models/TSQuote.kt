/*
 * Maps a quote record to a Room table and its JSON fields through Gson names, and turns the
 * scheduled start and end into one display string.
 */
package com.vellalin.android.mvvm.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.vellalin.android.globals.GlobalConstant
import com.vellalin.android.mvvm.data.repository.timesheet.TABLE_QUOTES
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * timesheetStartDate has no SerializedName, so Gson matches it under its own property name.
 */
@Entity(tableName = TABLE_QUOTES)
data class TSQuote(
    @PrimaryKey @SerializedName("Id") val id: String,
    @SerializedName("Number") val number: String? = null,
    @SerializedName("Name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("CustomerName") val customerName: String? = null,
    @SerializedName("ScheduleTime") val scheduleTime: LocalDateTime? = null,
    @SerializedName("ScheduleEndTime") val scheduleEndTime: LocalDateTime? = null,
    val timesheetStartDate: LocalDate? = null
) {
    companion object {
        /**
         * Placeholder quote with an empty id, number and name, while every other field keeps its
         * null default.
         */
        fun none() = TSQuote("", "", "")
    }

    fun getFormattedScheduledDates(): String {
        // Both ends use the same pattern, so the result reads as "<start> - <end>" with matching
        // formats.
        val startTimeFormatted = DateTimeFormatter.ofPattern(GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT).format(scheduleTime)
        val endTimeFormatted = DateTimeFormatter.ofPattern(GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT).format(scheduleEndTime)
        return "$startTimeFormatted - $endTimeFormatted"
    }
}
