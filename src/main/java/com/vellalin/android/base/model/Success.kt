/*
 * NotEmpty exposes its data via get(); Empty returns null.
 */
package com.vellalin.android.base.model

open class Success<T>: Result<T>() {
    class NotEmpty<T>(val data: T) : Success<T>() {
        override fun get() = data
    }

    class Empty : Success<Nothing>()
}
