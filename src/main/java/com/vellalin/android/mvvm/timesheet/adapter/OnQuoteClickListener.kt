/*
 * Wraps a TSQuote callback; onClick forwards the given quote to it unchanged.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import com.vellalin.android.mvvm.data.models.TSQuote

class OnQuoteClickListener(val clickListener: (tsQuote: TSQuote) -> Unit) {
    fun onClick(quote: TSQuote) = clickListener(quote)
}
