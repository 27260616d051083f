/*
 * Room database over ten entity tables at schema version 1, with threeten date, time and duration
 * columns stored through DateTimeTypeConverters. Callers get one shared instance from getInstance,
 * which builds it lazily on first use and exposes the timesheet DAO.
 */
package com.vellalin.android.mvvm.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.vellalin.android.mvvm.data.models.TSCategory
import com.vellalin.android.mvvm.data.models.TSDateTimeLog
import com.vellalin.android.mvvm.data.models.TSDocument
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSJob
import com.vellalin.android.mvvm.data.models.TSQuote
import com.vellalin.android.mvvm.data.models.TSStatus
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.models.TSWeek
import com.vellalin.android.mvvm.data.models.TimeSheet
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetDao

@Database(
    entities = [TSWeek::class, TimeSheet::class, TSStatus::class, TSCategory::class, TSExpense::class,
        TSTimeLog::class, TSDateTimeLog::class, TSDocument::class, TSJob::class, TSQuote::class],
    version = 1
)
@TypeConverters(DateTimeTypeConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun timeSheetDao(): TimeSheetDao

    companion object {
        // Singleton prevents multiple instances of database opening at the
        // same time.
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }

        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()
    }
}
