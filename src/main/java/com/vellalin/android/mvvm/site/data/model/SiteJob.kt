/*
 * Holds one job at a site as parsed by Gson from keys such as Id and ScheduledStartTime, and
 * formats its optional start and end times as text with one shared pattern.
 */
package com.vellalin.android.mvvm.site.data.model

import com.google.gson.annotations.SerializedName
import com.vellalin.android.globals.GlobalConstant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

data class SiteJob(
    @SerializedName("Id")
    val id: String,
    @SerializedName("ReferenceNumber")
    val number: String? = null,
    @SerializedName("Name")
    val name: String,
    @SerializedName("StatusName")
    val statusName: String? = null,
    @SerializedName("StatusColor")
    val statusColor: String? = null,
    @SerializedName("IsExpanded")
    val IsExpanded: Boolean = false,
    @SerializedName("CustomerName")
    val customerName: String? = null,
    @SerializedName("ScheduledStartTime")
    val scheduleTime: LocalDateTime? = null,
    @SerializedName("ScheduledEndTime")
    val scheduleEndTime: LocalDateTime? = null
) {
    fun getScheduledStartTimeString(): String {
        // A missing start time gives an empty string instead of null, so callers can show the
        // result directly.
        return if (scheduleTime == null) ""
        else DateTimeFormatter.ofPattern(GlobalConstant.JOB_DETAIL_SCHEDULED_TIME_FORMAT).format(scheduleTime)
    }

    fun getScheduledEndTimeString(): String {
        // A null end time likewise gives an empty string.
        return if (scheduleEndTime == null) ""
        else DateTimeFormatter.ofPattern(GlobalConstant.JOB_DETAIL_SCHEDULED_TIME_FORMAT).format(scheduleEndTime)
    }
}
