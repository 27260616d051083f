/*
 * Passes a single InvoiceData to the implementer through onCreateInvoice.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.InvoiceData;

public interface OnInvoiceCreateListener {

    public void onCreateInvoice(InvoiceData invoiceData);

}
