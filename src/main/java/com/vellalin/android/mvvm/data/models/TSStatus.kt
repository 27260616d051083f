/*
 * Holds a timesheet status code and its display name, which is stored in a Room table and passed
 * between Android components through a Parcel written and read field by field.
 */
package com.vellalin.android.mvvm.data.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.vellalin.android.mvvm.data.repository.timesheet.TABLE_TIMESHEET_STATUSES

@Entity(tableName = TABLE_TIMESHEET_STATUSES)
data class TSStatus(
    @PrimaryKey @SerializedName("Status") val status: Int = -1,
    @SerializedName("Name") var name: String = ""
) : Parcelable {

    override fun describeContents() = 0
    /**
     * Writes the status and then the name, and createFromParcel reads them back in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(status)
        writeString(name)
    }

    class Creator : Parcelable.Creator<TSStatus> {
        /**
         * The non-null assertion relies on writeToParcel having written name, which is a non-null
         * String.
         */
        override fun createFromParcel(source: Parcel): TSStatus = TSStatus(source.readInt(), source.readString()!!)
        override fun newArray(size: Int): Array<TSStatus?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Status codes run from 0 to 3, so the default status of -1 falls outside every one of
         * them.
         */
        const val OPEN = 0
        const val SUBMITTED = 1
        const val APPROVED = 2
        const val REJECTED = 3

        var companion: Companion = TSStatus

        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable lookup
         * expects to find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TSStatus> = Creator()
    }
}
