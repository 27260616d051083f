/*
 * Describes one timesheet week. Its summary totals go into a Room table keyed by the week start
 * date. The category, status, time-log, quote and job lists, plus the computed totals, are ignored
 * by Room, so they are set only by Gson parsing or in code. The Parcelable code is written by hand
 * and carries only the constructor values, so anything assigned to the ignored properties is lost
 * when the object crosses a Parcel.
 */
package com.vellalin.android.mvvm.data.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.vellalin.android.base.extensions.toHHmm
import com.vellalin.android.mvvm.data.repository.timesheet.TABLE_TIMESHEET_WEEKS
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import java.util.ArrayList

@Entity(tableName = TABLE_TIMESHEET_WEEKS)
data class TimeSheet(
    @SerializedName("Status")
    val status : Int = 0,
    @PrimaryKey
    @SerializedName("TimesheetWeekStart")
    val timesheetWeekStart : LocalDate,
    @SerializedName("TimesheetWeekEnd")
    val timesheetWeekEnd : LocalDate,
    @ColumnInfo(name = "total_hours")
    @SerializedName("TotalHours")
    val totalHours : Int = 0,
    @SerializedName("TotalRegularTimeHours")
    val totalRegularTimeHours : Int = 0,
    @SerializedName("TotalOvertimeHours")
    val totalOvertimeHours : Int = 0,
    @SerializedName("TotalTimeOffHours")
    val totalTimeOffHours : Int = 0,
    @SerializedName("TotalExpenses")
    val totalExpenses : Int = 0,
    @SerializedName("TotalPayable")
    val totalPayable : Int = 0
) : Parcelable {

    /**
     * Not stored in Room and not parcelled; formattedTotalExpense renders it.
     */
    @Ignore
    var totalExpense: Double = 0.0

    @Ignore
    @SerializedName("Categories")
    var categories: List<TSCategory> = ArrayList()

    @Ignore
    @SerializedName("Statuses")
    var statuses: List<TSStatus> = ArrayList()

    @Ignore
    @SerializedName("DateTimelogs")
    var dateTimeLog: List<TSDateTimeLog> = ArrayList()

    @Ignore
    @SerializedName("Quotes")
    var quotes: List<TSQuote> = ArrayList()

    @Ignore
    @SerializedName("Jobs")
    var jobs: List<TSJob> = ArrayList()
    /**
     * Not stored in Room and not parcelled; formattedTotalTime renders it as hours and minutes via
     * toHHmm.
     */
    @Ignore
    var totalTime: Duration = Duration.ZERO
    /**
     * Status 0 counts as open.
     */
    val isOpen : Boolean
        get() = status == 0

    fun formattedTotalTime() : String {
        return totalTime.toHHmm()
    }

    fun formattedTotalExpense() : String {
        // Renders two decimal places, so 12.5 becomes "12.50", using the default locale's decimal
        // separator.
        return "%.02f".format(totalExpense)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TimeSheet> = Creator
    }

    // Only the constructor properties are parcelled
    object Creator : Parcelable.Creator<TimeSheet> {
        override fun createFromParcel(parcel: Parcel): TimeSheet {
            // Reads values in exactly the order writeToParcel writes them, so a change on one side
            // must be mirrored on the other or every later field shifts.
            return TimeSheet(
                parcel.readInt(),
                parcel.readSerializable() as LocalDate,
                parcel.readSerializable() as LocalDate,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TimeSheet?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        // LocalDate goes through Java serialization, which is why createFromParcel casts
        // readSerializable back to LocalDate.
        parcel.writeSerializable(timesheetWeekStart)
        parcel.writeSerializable(timesheetWeekEnd)
        parcel.writeInt(totalHours)
        parcel.writeInt(totalRegularTimeHours)
        parcel.writeInt(totalOvertimeHours)
        parcel.writeInt(totalTimeOffHours)
        parcel.writeInt(totalExpenses)
        parcel.writeInt(totalPayable)
    }
}
