/*
 * Refresh callback that passes one JobAndQuote to the implementer.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.JobAndQuote;

public interface RefreshJob {

    void refresh(JobAndQuote jobAndQuote);

}
