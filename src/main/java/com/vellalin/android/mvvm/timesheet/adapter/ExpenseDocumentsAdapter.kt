/*
 * Shows a list of TSDocument items in a RecyclerView, diffing each submitted list through
 * DocumentDiffCallback and handing each item to its row's data-binding layout.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vellalin.android.databinding.ItemListExpenseDocumentBinding
import com.vellalin.android.mvvm.data.models.TSDocument

class ExpenseDocumentsAdapter : ListAdapter<TSDocument, RecyclerView.ViewHolder>(DocumentDiffCallback()) {

    /**
     * Passes parent so the row gets its layout params, but false because RecyclerView attaches the
     * view itself; viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DocumentViewHolder(
            ItemListExpenseDocumentBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only DocumentViewHolder.
        val tsDocument = getItem(position)
        (holder as DocumentViewHolder).bind(tsDocument)
    }

    class DocumentViewHolder(private val binding: ItemListExpenseDocumentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(tsDocument: TSDocument) {
            binding.doc = tsDocument
        }

    }

}
