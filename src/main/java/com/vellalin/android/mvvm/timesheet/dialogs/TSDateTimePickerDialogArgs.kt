/*
 * Converts the dialog's single TSTimeLog argument between a Bundle and a typed object. toBundle
 * writes it under the key "tsTimeLog" as Parcelable or Serializable. fromBundle reads the same key
 * back and rejects a missing key, a null value, or a type that is neither.
 */
package com.vellalin.android.mvvm.timesheet.dialogs

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.vellalin.android.mvvm.data.models.TSTimeLog
import java.io.Serializable

data class TSDateTimePickerDialogArgs(
  val tsTimeLog: TSTimeLog
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check inspects the TSTimeLog class, not the instance, so every call takes the same
    // branch. Parcelable is tried first, so a type implementing both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(TSTimeLog::class.java)) {
      result.putParcelable("tsTimeLog", this.tsTimeLog as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(TSTimeLog::class.java)) {
      result.putSerializable("tsTimeLog", this.tsTimeLog as Serializable)
    } else {
      throw UnsupportedOperationException(TSTimeLog::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TSDateTimePickerDialogArgs {
      // The class loader is set before reading so the bundle can rebuild the app's own TSTimeLog
      // class when unparcelling.
      bundle.classLoader = TSDateTimePickerDialogArgs::class.java.classLoader
      val __tsTimeLog : TSTimeLog?
      if (bundle.containsKey("tsTimeLog")) {
        if (Parcelable::class.java.isAssignableFrom(TSTimeLog::class.java) ||
            Serializable::class.java.isAssignableFrom(TSTimeLog::class.java)) {
          __tsTimeLog = bundle.get("tsTimeLog") as TSTimeLog?
        } else {
          throw UnsupportedOperationException(TSTimeLog::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__tsTimeLog == null) {
          throw IllegalArgumentException("Argument \"tsTimeLog\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tsTimeLog\" is missing and does not have an android:defaultValue")
      }
      return TSDateTimePickerDialogArgs(__tsTimeLog)
    }
  }
}
