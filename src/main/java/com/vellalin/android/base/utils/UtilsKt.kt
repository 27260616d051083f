/*
 * Calls the closure with every argument only when none is null.
 */
@file:JvmName("UtilsKt")

package com.vellalin.android.base.utils

fun <T> ifNotNull(
    vararg elements: T?,
    closure: (List<T>) -> Unit
) {
    if (elements.all { it != null }) {
        closure(elements.filterNotNull())
    }
}
