/*
 * Refresh callback that passes one QuoteData to the implementer.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.QuoteData;

public interface RefreshQuote {

    public void refresh(QuoteData quoteData);

}
