package com.vellalin.android.mvvm.data

/**
 * Base of the mvvm repositories
 */
open class BaseRepository
