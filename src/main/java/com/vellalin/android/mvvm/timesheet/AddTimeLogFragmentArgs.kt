/*
 * Carries the one required time log argument for the add-time-log screen, converting between a
 * Bundle and a typed object. toBundle writes the log under the "tsTimeLog" key, picking Parcelable
 * or Serializable storage by checking TSTimeLog's class at runtime. fromBundle reads the same key
 * back and rejects a missing or null entry. The key string must match in both methods and in
 * AddTimeLogFragmentDirections, which builds the same bundle.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.vellalin.android.mvvm.data.models.TSTimeLog
import java.io.Serializable

data class AddTimeLogFragmentArgs(
    val tsTimeLog: TSTimeLog
) : NavArgs {
    @Suppress("CheckResult")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(TSTimeLog::class.java)) {
            result.putParcelable("tsTimeLog", this.tsTimeLog as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TSTimeLog::class.java)) {
            result.putSerializable("tsTimeLog", this.tsTimeLog as Serializable)
        } else {
            // The check is on the class, not the instance, so this throw depends only on how
            // TSTimeLog is declared.
            throw UnsupportedOperationException(TSTimeLog::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddTimeLogFragmentArgs {
            // Setting the class loader lets the bundle unmarshal app-defined classes such as
            // TSTimeLog.
            bundle.setClassLoader(AddTimeLogFragmentArgs::class.java.classLoader)
            val __tsTimeLog : TSTimeLog?
            if (bundle.containsKey("tsTimeLog")) {
                if (Parcelable::class.java.isAssignableFrom(TSTimeLog::class.java) ||
                        Serializable::class.java.isAssignableFrom(TSTimeLog::class.java)) {
                    // bundle.get returns whichever form was stored; the nullable cast lets the
                    // null check below report a null entry with its own message.
                    __tsTimeLog = bundle.get("tsTimeLog") as TSTimeLog?
                } else {
                    throw UnsupportedOperationException(TSTimeLog::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__tsTimeLog == null) {
                    throw IllegalArgumentException("Argument \"tsTimeLog\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                // The argument has no default, so every caller must supply it.
                throw IllegalArgumentException("Required argument \"tsTimeLog\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return AddTimeLogFragmentArgs(__tsTimeLog)
        }
    }
}
