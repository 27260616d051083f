/*
 * Separate callbacks for a job's status, given as StatusData, and its priority, given as a plain
 * String.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.StatusData;

public interface OnJobInfoChangeListener {
    public void onJobStatusChanged(StatusData status);

    public void onJobPriorityChanged(String priority);
}
