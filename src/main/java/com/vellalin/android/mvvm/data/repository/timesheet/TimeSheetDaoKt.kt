/*
 * const val makes each name a compile-time constant, so annotation arguments and other constant
 * strings can refer to it.
 */
package com.vellalin.android.mvvm.data.repository.timesheet

/**
 * Table names of the timesheet database (the schema AppDatabase_Impl creates)
 */
const val TABLE_TS_WEEK = "ts_week_data"
const val TABLE_TIMESHEET_WEEKS = "timesheet_data"
const val TABLE_TIMESHEET_STATUSES = "ts_status"
const val TABLE_TIMESHEET_CATEGORIES = "ts_category"
const val TABLE_TIMESHEET_EXPENSES = "ts_expense"
const val TABLE_TIMESHEET_TIME_LOGS = "ts_time_log"
const val TABLE_TIMESHEET_DATE_TIME_LOGS = "ts_date_time_log"
const val TABLE_TIMESHEET_EXPENSES_DOCUMENTS = "ts_document"
const val TABLE_JOBS = "ts_jobs"
const val TABLE_QUOTES = "ts_quotes"
