/*
 * Room entity and Gson-mapped model for a timesheet category, keyed by its type number and passed
 * between Android components as a Parcelable. writeToParcel and Creator.createFromParcel must
 * handle the fields in the same order: type, name, paid flag, then the nullable time-off value.
 */
package com.vellalin.android.mvvm.data.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.vellalin.android.mvvm.data.repository.timesheet.TABLE_TIMESHEET_CATEGORIES

@Entity(tableName = TABLE_TIMESHEET_CATEGORIES)
data class TSCategory(
    @PrimaryKey
    @SerializedName("Type")
    val type: Int = -1,
    @SerializedName("Name")
    val name: String,
    @SerializedName("IsPaid")
    val isPaid: Boolean = false,
    @SerializedName("IsTimeOff")
    val isTimeOff: Boolean? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeInt(if (isPaid) 1 else 0)
        // Only if IsTimeOff != null then having 1 else 0
        isTimeOff?.let {
            parcel.writeInt(1)
            // Write the isTimeOff state
            parcel.writeInt(if (it) 1 else 0)
        } ?: run { parcel.writeInt(0) }
    }

    class Creator : Parcelable.Creator<TSCategory> {

        override fun createFromParcel(parcel: Parcel) = TSCategory(
            type = parcel.readInt(),
            name = parcel.readString()!!,
            isPaid = parcel.readInt() != 0,
            isTimeOff = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
        )

        override fun newArray(size: Int): Array<TSCategory?> =
            arrayOfNulls(size)
    }

    companion object {

        const val JOB = 0 // JOB TYPE TIMESHEET

        @JvmField
        val CREATOR: Parcelable.Creator<TSCategory> = Creator()
    }
}
