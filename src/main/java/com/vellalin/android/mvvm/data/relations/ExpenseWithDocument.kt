/*
 * Loads an expense row together with all the documents whose expenseId matches its id, as one Room
 * query result.
 */
package com.vellalin.android.mvvm.data.relations

import androidx.room.Embedded
import androidx.room.Relation
import com.vellalin.android.mvvm.data.models.TSDocument
import com.vellalin.android.mvvm.data.models.TSExpense

data class ExpenseWithDocument(
    @Embedded val expense: TSExpense,

    @Relation(
        parentColumn = "id",
        entityColumn = "expenseId"
    )
    val documents: List<TSDocument>
)
