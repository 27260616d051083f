package com.vellalin.android.mvvm.timesheet.dialogs

/**
 * Tab indices. onDone treats any tab other than DATE_TIME_PICKER as duration.
 */
const val DURATION_PICKER = 0 //Duration Picker Tab
const val DATE_TIME_PICKER = 1 //Date Picker Tab
