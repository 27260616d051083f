/*
 * Passes one JobData through onCreateInvoice, carrying the job rather than an invoice.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.JobData;

public interface OnJobCreateInvoiceListener {
    void onCreateInvoice(JobData jobData);
}
