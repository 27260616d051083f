/*
 * Holds one timesheet week as a Room row keyed by its start date. It is filled from JSON through
 * the Gson names and passed between Android components as a Parcelable.
 */
package com.vellalin.android.mvvm.data.models

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.vellalin.android.mvvm.data.repository.timesheet.TABLE_TS_WEEK
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

@Parcelize
@Entity(tableName = TABLE_TS_WEEK)
data class TSWeek(
    @SerializedName("Status")
    val status: Int = -1,
    @PrimaryKey
    @SerializedName("TimesheetWeekStart")
    var weekStartDate : LocalDate,
    @SerializedName("TimesheetWeekEnd")
    var weekEndDate : LocalDate,
    val updatedAt: LocalDateTime?
) : Parcelable {
    /**
     * Status 0 counts as open, so the default of -1 reads as not open.
     */
    val isOpen
        get() = status == 0
}
