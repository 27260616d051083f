package com.vellalin.android.mvvm.data.models

/**
 * Selects whether work time is given as a start and end time or as a duration.
 */
enum class TIME_TYPE {
    TIME_RANGE, // Start & End Time for the Work Time
    TIME_DURATION
}
