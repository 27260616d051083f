/*
 * The three states a Resource carries, each set by its factory method.
 */
package com.vellalin.android.mvvm.data.models

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
