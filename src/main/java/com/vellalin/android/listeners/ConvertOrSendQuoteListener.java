/*
 * Two no-argument callbacks, one for sending a quote and one for converting it.
 */
package com.vellalin.android.listeners;

public interface ConvertOrSendQuoteListener {

    public void sendQuote();

    public void convertQuote();

}
