/*
 * Reports a quote's new status as a plain String rather than a QuoteData.
 */
package com.vellalin.android.listeners;

public interface OnQuoteStatusChangeListener {
    public void onQuoteStatusChange(String status);
}
