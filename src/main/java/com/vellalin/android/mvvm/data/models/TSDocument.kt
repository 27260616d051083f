/*
 * Describes a file attached to a timesheet expense, stored by Room and mapped from server JSON by
 * Gson. Each row points to its TSExpense through expenseId, and Room deletes the row when that
 * expense is deleted. The ignored date is shown by getFormattedDate. It is not written to the
 * Parcel, so it is null after the object is rebuilt. The parcel methods must read and write the
 * seven constructor values in the same order.
 */
package com.vellalin.android.mvvm.data.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.vellalin.android.globals.GlobalConstant
import com.vellalin.android.mvvm.data.repository.timesheet.TABLE_TIMESHEET_EXPENSES_DOCUMENTS
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

@Entity(
    tableName = TABLE_TIMESHEET_EXPENSES_DOCUMENTS,
    foreignKeys = [ForeignKey(
        entity = TSExpense::class, parentColumns = ["id"], childColumns = ["expenseId"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class TSDocument(
    @PrimaryKey
    @SerializedName("Id")
    val id: String,
    @SerializedName("Name")
    val name: String,
    @SerializedName("RemoteName")
    val remoteName: String,
    @SerializedName("RemotePath")
    val remotePath: String,
    @SerializedName("IsImage")
    val isImage: Boolean,
    val pending: Boolean = false,
    var expenseId: Long
) : Parcelable {

    /**
     * Not a column and not written to the Parcel, so it is lost on both the Room and the Parcel
     * paths.
     */
    @Ignore
    var date: LocalDateTime? = null

    fun getFormattedDate(): String {
        val formatter =
            DateTimeFormatter.ofPattern(GlobalConstant.TIME_SHEET_DATE_TIME_FORMAT_DOCUMENT)
        // The stored time is treated as UTC and moved to the device zone, so 12:00 stored becomes
        // 14:00 on a device at UTC+2.
        return formatter.format(date?.atZone(ZoneOffset.UTC)?.withZoneSameInstant(ZoneId.systemDefault()))
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(remoteName)
        parcel.writeString(remotePath)
        // Booleans are written as 1 or 0 and read back as non-zero means true, in the same
        // position.
        parcel.writeInt(if (isImage) 1 else 0)
        parcel.writeInt(if (pending) 1 else 0)
        parcel.writeLong(expenseId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TSDocument> {
        override fun createFromParcel(parcel: Parcel): TSDocument {
            // The reads follow writeToParcel's order exactly. The !! requires that none of the
            // four strings was written as null.
            return TSDocument(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<TSDocument?> {
            return arrayOfNulls(size)
        }
    }
}
