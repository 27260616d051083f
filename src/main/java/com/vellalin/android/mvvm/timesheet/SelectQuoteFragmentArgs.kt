/*
 * Holds the one required String argument for a navigation destination and converts it to and from
 * a Bundle under the key timesheetStartDate. fromBundle throws IllegalArgumentException when the
 * key is absent or maps to null, so every instance it builds holds a non-null date string.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import androidx.navigation.NavArgs

data class SelectQuoteFragmentArgs(
    val timesheetStartDate: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("timesheetStartDate", this.timesheetStartDate)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectQuoteFragmentArgs {
            bundle.classLoader = SelectQuoteFragmentArgs::class.java.classLoader
            val __timesheetStartDate : String?
            if (bundle.containsKey("timesheetStartDate")) {
                __timesheetStartDate = bundle.getString("timesheetStartDate")
                // A key that is present but holds null is rejected with its own message, separate
                // from the missing-key case.
                if (__timesheetStartDate == null) {
                    throw IllegalArgumentException("Argument \"timesheetStartDate\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"timesheetStartDate\" is missing and does not have an android:defaultValue")
            }
            return SelectQuoteFragmentArgs(__timesheetStartDate)
        }
    }
}
