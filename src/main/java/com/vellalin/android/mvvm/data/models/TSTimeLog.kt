/*
 * Holds one timesheet time log as a Room row, as a JSON object (through the Gson field names) and
 * as a Parcelable. Each row points to a parent TSDateTimeLog row through its date column. The
 * string primary key is not filled in by the constructor: buildCompositePrimaryKey must run after
 * id, timelogTemplateId and dateForPrimaryKey are final. CREATOR must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.vellalin.android.mvvm.data.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.vellalin.android.base.extensions.toDate
import com.vellalin.android.mvvm.data.repository.timesheet.TABLE_TIMESHEET_TIME_LOGS
import java.util.Date
import kotlin.math.abs
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

/**
 * The foreign key ties each row's date to the date column of the TSDateTimeLog table, so a parent
 * row with that date must exist.
 */
@Entity(
    tableName = TABLE_TIMESHEET_TIME_LOGS,
    foreignKeys = [ForeignKey(entity = TSDateTimeLog::class, parentColumns = ["date"], childColumns = ["date"])]
)
data class TSTimeLog(
    @SerializedName("Id") val id: Long = 0,
    @SerializedName("JobId") val jobId: String? = null,
    @SerializedName("QuoteId") val quoteId: String? = null,
    @SerializedName("TimelogTemplateId") val timelogTemplateId: Int? = null,
    @SerializedName("Date") var date: LocalDate,
    @SerializedName("TimeType") var timeType: Int = -1,
    @SerializedName("TimeDuration") var timeDuration: LocalTime,
    @SerializedName("TimeFrom") var timeFrom: LocalTime?,
    @SerializedName("TimeUntil") var timeUntil: LocalTime?,
    @SerializedName("Type") val type: Int = -1,
    @SerializedName("IsOvertime") val isOvertime: Boolean = false,
    @SerializedName("Name") var name: String = "",
    @SerializedName("Description") val description: String? = null,
    @SerializedName("Reference") val reference: String? = null,
    @SerializedName("IsDenied") val isDenied: Boolean = false,
    @SerializedName("DenyMessage") val denyMessage: String? = null,
    @SerializedName("TimeTrackedInMinutes") val timeTrackedInMinutes: Long = 0L,
    @PrimaryKey var primaryKey: String = "",
    var timesheetStartDate: LocalDate,
    var dateForPrimaryKey: LocalDate?,
    val pending: Boolean = false,
    val isDeleted: Boolean = false,
    val retries: Int = 0
) : Parcelable {

    /**
     * Call before saving the row, or every log keeps the default primary key and they collide.
     */
    fun buildCompositePrimaryKey() {
        // String templates print nulls as "null", so id 5 with no template id gives "5-null-"
        // followed by the date text.
        primaryKey = "$id-$timelogTemplateId-$dateForPrimaryKey"
    }

    // Time range entries derive their duration from the span between from and until
    fun getDuration(): LocalTime {
        return if (timeType == TIME_TYPE.TIME_RANGE.ordinal) {
            // Here startTime holds timeUntil and endTime holds timeFrom; abs below makes the order
            // irrelevant to the result.
            val (startTime, endTime) = arrayOf(timeUntil, timeFrom)

            // A range missing either end counts as 00:00.
            if (startTime == null || endTime == null) return LocalTime.MIN

            // toMinutes drops seconds. For example, from 09:15 to 11:45 gives 150 minutes, which
            // becomes 02:30.
            val duration: Long = abs(Duration.between(endTime, startTime).toMinutes())
            LocalTime.of(
                (duration / 60).toInt(),
                (duration % 60).toInt()
            )
        } else {
            timeDuration
        }
    }

    fun getStartDate(): Date {
        // timeFrom must be set here, since LocalDateTime.of does not accept a null time. The
        // result is one second after timeFrom on date.
        val startDate: LocalDateTime =
            LocalDateTime.of(date, timeFrom?.plusSeconds(1))

        return startDate.toDate()
    }

    fun getEndDate(): Date {
        // timeUntil must be set here, and the result is one second after it on date.
        val startDate: LocalDateTime =
            LocalDateTime.of(date, timeUntil?.plusSeconds(1))

        return startDate.toDate()
    }

    fun formattedTrackedTime(): String {
        // Adding minutes to midnight wraps at 24 hours. For example, 90 gives "01:30", and 1500
        // also gives "01:00".
        val trackedTime: LocalTime = LocalTime.MIN.plusMinutes(timeTrackedInMinutes)

        return trackedTime.toString()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TSTimeLog> {
            // Reads follow writeToParcel field by field, and the constructor arguments are
            // positional, so any reordering shifts every later value.
            override fun createFromParcel(parcel: Parcel) =
                TSTimeLog(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readSerializable() as LocalDate,
                    parcel.readInt(),
                    parcel.readSerializable() as LocalTime,
                    parcel.readSerializable() as LocalTime?,
                    parcel.readSerializable() as LocalTime?,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readSerializable() as LocalDate,
                    parcel.readSerializable() as LocalDate?,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt()
                )

            override fun newArray(size: Int): Array<TSTimeLog?> =
                arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Nullable strings use writeString, which handles null. Threeten date and time values are
     * written as Serializable objects.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(jobId)
        parcel.writeString(quoteId)

        // A leading 1 or 0 records whether an int follows, because there is no null int.
        if (timelogTemplateId != null) {
            parcel.writeInt(1)
            parcel.writeInt(timelogTemplateId)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeSerializable(date)
        parcel.writeInt(timeType)
        parcel.writeSerializable(timeDuration)
        parcel.writeSerializable(timeFrom)
        parcel.writeSerializable(timeUntil)
        parcel.writeInt(type)
        // Booleans go out as 1 or 0 and are read back with != 0.
        parcel.writeInt(if (isOvertime) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(reference)
        parcel.writeInt(if (isDenied) 1 else 0)
        parcel.writeString(denyMessage)
        parcel.writeLong(timeTrackedInMinutes)
        parcel.writeString(primaryKey)
        parcel.writeSerializable(timesheetStartDate)
        parcel.writeSerializable(dateForPrimaryKey)
        parcel.writeInt(if (pending) 1 else 0)
        parcel.writeInt(if (isDeleted) 1 else 0)
        // retries is written last, matching the last readInt in createFromParcel.
        parcel.writeInt(retries)
    }
}
