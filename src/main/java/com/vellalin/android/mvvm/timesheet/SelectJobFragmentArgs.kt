/*
 * Holds the single required navigation argument, the timesheet start date, and converts it to and
 * from a Bundle under the key "timesheetStartDate". fromBundle rejects a missing or null value
 * with IllegalArgumentException.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import androidx.navigation.NavArgs

data class SelectJobFragmentArgs(
    public val timesheetStartDate: String,
) : NavArgs {
    public fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("timesheetStartDate", this.timesheetStartDate)
        return result
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): SelectJobFragmentArgs {
            bundle.classLoader = SelectJobFragmentArgs::class.java.classLoader
            val __timesheetStartDate : String?
            if (bundle.containsKey("timesheetStartDate")) {
                __timesheetStartDate = bundle.getString("timesheetStartDate")
                if (__timesheetStartDate == null) {
                    throw IllegalArgumentException("Argument \"timesheetStartDate\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"timesheetStartDate\" is missing and does not have an android:defaultValue")
            }
            return SelectJobFragmentArgs(__timesheetStartDate)
        }
    }
}
