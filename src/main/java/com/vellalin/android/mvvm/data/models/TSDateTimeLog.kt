/*
 * Holds one day of a timesheet: the total time worked that day, which Room stores in its own table
 * linked to a TimeSheet and which Gson maps from server JSON. The day's time logs, expenses,
 * submitted flag and status are not stored columns. They are filled only from JSON or from a
 * Parcel, so a row loaded from Room starts with empty lists, false and -1. writeToParcel and
 * createFromParcel must handle the same fields in the same order.
 */
package com.vellalin.android.mvvm.data.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.vellalin.android.base.extensions.toHHmm
import com.vellalin.android.mvvm.data.repository.timesheet.TABLE_TIMESHEET_DATE_TIME_LOGS
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Room rejects a row whose timesheetStartDate has no TimeSheet with the same timesheetWeekStart,
 * so the parent timesheet must be inserted first.
 */
@Entity(
    tableName = TABLE_TIMESHEET_DATE_TIME_LOGS,
    foreignKeys = [ForeignKey(entity = TimeSheet::class, parentColumns = ["timesheetWeekStart"], childColumns = ["timesheetStartDate"])]
)
/**
 * The date is the primary key, so there is at most one row per calendar day, and inserting a
 * second row with the same date conflicts.
 */
data class TSDateTimeLog(
    @PrimaryKey
    @SerializedName("Date")
    val date: LocalDate,
    @SerializedName("TotalTime")
    var totalTime: Duration,
    var timesheetStartDate: LocalDate,
    val updatedAt: LocalDateTime?
) : Parcelable {

    @Ignore
    @SerializedName("Timelogs")
    var timeLogs: MutableList<TSTimeLog> = mutableListOf()

    @Ignore
    @SerializedName("Expenses")
    var expenses: MutableList<TSExpense> = mutableListOf()

    @Ignore
    var allSubmitted: Boolean = false

    /**
     * Starts at -1, which isOpen reports as not open. Only 0 counts as open.
     */
    @Ignore
    var status: Int = -1

    fun formattedTotalTime(): String {
        return totalTime.toHHmm()
    }

    fun isOpen(): Boolean {
        return status == 0
    }

    /**
     * createFromParcel reads these values in this order with casts, so reordering either side
     * breaks them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(date)
        parcel.writeSerializable(totalTime)
        parcel.writeSerializable(timesheetStartDate)
        parcel.writeSerializable(updatedAt)
        parcel.writeList(timeLogs)
        parcel.writeList(expenses)
        // The Boolean is written as 1 or 0, and createFromParcel reads any non-zero value as true.
        parcel.writeInt(if (allSubmitted) 1 else 0)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TSDateTimeLog> {
        override fun createFromParcel(parcel: Parcel): TSDateTimeLog {
            return TSDateTimeLog(
                parcel.readSerializable() as LocalDate,
                parcel.readSerializable() as Duration,
                parcel.readSerializable() as LocalDate,
                parcel.readSerializable() as LocalDateTime?
            ).apply {
                // readList adds into the empty lists made by the property initialisers. This works
                // because apply runs after the constructor.
                parcel.readList(timeLogs, TSTimeLog::class.java.classLoader)
                parcel.readList(expenses, TSExpense::class.java.classLoader)
                allSubmitted = parcel.readInt() != 0
                status = parcel.readInt()
            }
        }

        override fun newArray(size: Int): Array<TSDateTimeLog?> {
            return arrayOfNulls(size)
        }
    }
}
