/*
 * Carries failure messages as lists keyed by field or category constant; each accessor returns the
 * first message for its key, or a blank fallback when absent.
 */
package com.vellalin.android.base.model

data class ErrorResult<T> (
    val errors: Map<String, ArrayList<String>> = emptyMap(),
    val throwable: Throwable? = null
): Result<T>() {
    companion object {
        const val KEY_NON_FIELD_ERRORS = "non_field_errors"
        const val KEY_CONNECTION = "connection"
        const val KEY_SYSTEM = "system"
    }

    fun nonFieldError() = errors[KEY_NON_FIELD_ERRORS]?.first() ?: ""
    fun connectionError() = errors[KEY_CONNECTION]?.first() ?: ""
    fun systemFailureError() = errors[KEY_SYSTEM]?.first() ?: ""

    fun first() = errors.values.first().first()
}
