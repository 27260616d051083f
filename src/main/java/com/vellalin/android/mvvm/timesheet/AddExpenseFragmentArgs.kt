/*
 * Carries one required TSExpense navigation argument in and out of a Bundle under the key
 * "tsExpense". toBundle checks at runtime which serialization interface TSExpense implements and
 * stores it that way. fromBundle reverses this and throws IllegalArgumentException when the key is
 * missing or holds null.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.vellalin.android.mvvm.data.models.TSExpense
import java.io.Serializable

data class AddExpenseFragmentArgs(
        val tsExpense: TSExpense
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(TSExpense::class.java)) {
            result.putParcelable("tsExpense", this.tsExpense as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TSExpense::class.java)) {
            result.putSerializable("tsExpense", this.tsExpense as Serializable)
        } else {
            throw UnsupportedOperationException(TSExpense::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddExpenseFragmentArgs {
            // The class loader is set before reading so the bundle can unmarshal TSExpense with
            // the app's classes.
            bundle.classLoader = AddExpenseFragmentArgs::class.java.classLoader
            val __tsExpense : TSExpense?
            if (bundle.containsKey("tsExpense")) {
                if (Parcelable::class.java.isAssignableFrom(TSExpense::class.java) ||
                        Serializable::class.java.isAssignableFrom(TSExpense::class.java)) {
                    __tsExpense = bundle.get("tsExpense") as TSExpense?
                } else {
                    throw UnsupportedOperationException(TSExpense::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is still rejected, because tsExpense is
                // non-null.
                if (__tsExpense == null) {
                    throw IllegalArgumentException("Argument \"tsExpense\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tsExpense\" is missing and does not have an android:defaultValue")
            }
            return AddExpenseFragmentArgs(__tsExpense)
        }
    }
}
