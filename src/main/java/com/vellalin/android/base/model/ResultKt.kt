/*
 * Builds an ErrorResult holding one message under the given key.
 */
@file:JvmName("ResultKt")

package com.vellalin.android.base.model

fun <T> toErrorResult(key: String, error: String): Result<T> {
    val map = HashMap<String, ArrayList<String>>()
    map[key] = arrayListOf(error)
    return ErrorResult(map)
}
