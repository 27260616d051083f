/*
 * Describes one timesheet expense that Room stores in TABLE_TIMESHEET_EXPENSES, Gson fills from
 * the JSON keys given in SerializedName, and Parcelize lets it travel between Android components.
 * Properties without SerializedName, such as pending, isDeleted and retries, go by their Kotlin
 * names in JSON.
 */
package com.vellalin.android.mvvm.data.models

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName
import com.vellalin.android.mvvm.data.repository.timesheet.TABLE_TIMESHEET_EXPENSES

import kotlinx.android.parcel.Parcelize

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

@Parcelize
@Entity(tableName = TABLE_TIMESHEET_EXPENSES)
data class TSExpense(
        @PrimaryKey
        @SerializedName("Id")
        val id: Long,
        @SerializedName("JobId")
        val jobId: String? = null,
        @SerializedName("QuoteId")
        val quoteId: String? = null,
        @SerializedName("Date")
        val date: LocalDate,
        @SerializedName("TypeDescription")
        val type: String? = null,
        @SerializedName("Amount")
        val amount: Float = 0f,
        @SerializedName("Name")
        val name: String? = null,
        @SerializedName("Description")
        val description: String? = null,
        @SerializedName("ReceiptsCount")
        val receiptCount: Int? = null,
        @SerializedName("IsDenied")
        val isDenied: Boolean = false,
        @SerializedName("DenyMessage")
        val denyMessage: String? = null,
        val pending: Boolean = false,
        val isDeleted: Boolean = false,
        @SerializedName("UpdatedOn")
        val updatedOn: LocalDateTime?,
        val retries: Int = 0

) : Parcelable {
        /**
         * Always two decimals after a pound sign and a space, so 12.5f gives "£ 12.50";
         * String.format uses the default locale for the decimal separator.
         */
        val formattedAmountWithSymbol: String
                get() = String.format("\u00A3 %.2f", amount)
        /**
         * An amount of 0f yields an empty string, while 3f gives "3.00".
         */
        val formattedAmount: String
                get() = if (amount != 0f) String.format("%.2f", amount) else ""

        /**
         * Declared in the body, so Room skips it through Ignore, Parcelize leaves it out of the
         * parcel, and data class equality ignores it.
         */
        @Ignore
        @SerializedName("Documents")
        var documents: ArrayList<TSDocument> = ArrayList()
}
