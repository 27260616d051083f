/*
 * Passes the whole QuoteData on a status change, unlike OnQuoteStatusChangeListener's String.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.QuoteData;

public interface QuoteStatusChangeListener {
    void onStatusChange(QuoteData quoteData);
}
