package com.vellalin.android.mvvm.data.relations

import androidx.room.Embedded
import androidx.room.Relation
import com.vellalin.android.mvvm.data.models.TSDateTimeLog
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSTimeLog

/**
 * Room fills both lists by matching date. The expenses relation names TSExpense as its entity
 * because each list element is itself a relation, not a table row.
 */
data class DateTimeLogWithExpense(
    @Embedded val dateTimeLog: TSDateTimeLog,

    @Relation(
        parentColumn = "date",
        entityColumn = "date"
    )
    val timeLogs: List<TSTimeLog>,

    @Relation(
        parentColumn = "date",
        entityColumn = "date",
        entity = TSExpense::class
    )
    val expenses: List<ExpenseWithDocument>
)
