/*
 * Converts the job argument to and from a Bundle under the key "job". It picks Parcelable or
 * Serializable storage from the runtime type of JobData, and throws on missing, null or
 * unsupported values.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.vellalin.android.models.JobData
import java.io.Serializable

data class JobTimeSheetFragmentArgs(
        val job: JobData
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class that implements both is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(JobData::class.java)) {
            result.putParcelable("job", this.job as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(JobData::class.java)) {
            result.putSerializable("job", this.job as Serializable)
        } else {
            throw UnsupportedOperationException(JobData::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): JobTimeSheetFragmentArgs {
            // Sets the class loader so a custom JobData class can be rebuilt when the bundle is
            // read.
            bundle.classLoader = JobTimeSheetFragmentArgs::class.java.classLoader
            val __job : JobData?
            if (bundle.containsKey("job")) {
                if (Parcelable::class.java.isAssignableFrom(JobData::class.java) ||
                        Serializable::class.java.isAssignableFrom(JobData::class.java)) {
                    // bundle.get returns the stored object in either form, so one cast covers
                    // both.
                    __job = bundle.get("job") as JobData?
                } else {
                    throw UnsupportedOperationException(JobData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is an error, since job is non-null.
                if (__job == null) {
                    throw IllegalArgumentException("Argument \"job\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"job\" is missing and does not have an android:defaultValue")
            }
            return JobTimeSheetFragmentArgs(__job)
        }
    }
}
