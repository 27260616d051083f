package com.vellalin.android.mvvm.data.db

/**
 * Database name
 */
const val DATABASE_NAME = "workforce-db"
