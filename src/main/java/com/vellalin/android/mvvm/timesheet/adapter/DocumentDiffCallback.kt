/*
 * Lets DiffUtil match the receipts of an expense by id and rebind one only when equals reports a
 * change.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import androidx.recyclerview.widget.DiffUtil
import com.vellalin.android.mvvm.data.models.TSDocument

/**
 * A receipt is known by its id.
 */
class DocumentDiffCallback : DiffUtil.ItemCallback<TSDocument>() {

    override fun areItemsTheSame(oldItem: TSDocument, newItem: TSDocument): Boolean =
        oldItem.id == newItem.id

    /**
     * A receipt whose id stays the same but whose fields differ is redrawn in place.
     */
    override fun areContentsTheSame(oldItem: TSDocument, newItem: TSDocument): Boolean =
        oldItem == newItem
}
