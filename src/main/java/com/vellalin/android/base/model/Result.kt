/*
 * Sealed result base whose get() returns null unless overridden.
 */
package com.vellalin.android.base.model

sealed class Result<out T> {
    open fun get(): T? = null
}
