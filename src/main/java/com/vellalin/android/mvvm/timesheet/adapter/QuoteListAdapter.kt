/*
 * Lists TSQuote items in a RecyclerView, diffed via QuoteDiffCallback; the OnQuoteClickListener
 * passed in is shared by every row and set into each row's binding alongside its quote.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vellalin.android.databinding.ItemListTimesheetQuoteBinding
import com.vellalin.android.mvvm.data.models.TSQuote

class QuoteListAdapter(private val onQuoteClickListener: OnQuoteClickListener) :
    ListAdapter<TSQuote, RecyclerView.ViewHolder>(QuoteDiffCallback()) {

    /**
     * Inflates without attaching, since RecyclerView adds the view itself; parent still supplies
     * layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return QuoteViewHolder(
            ItemListTimesheetQuoteBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * getItem reads the list last submitted; the cast holds since only QuoteViewHolder is ever
     * created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tsQuote = getItem(position)
        (holder as QuoteViewHolder).bind(tsQuote, onQuoteClickListener)
    }

    class QuoteViewHolder(private val binding: ItemListTimesheetQuoteBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(tsQuote: TSQuote, onQuoteClickListener: OnQuoteClickListener) {
            binding.quote = tsQuote
            binding.clickListener = onQuoteClickListener
        }

    }

}
