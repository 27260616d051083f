/*
 * Passes the whole JobData back through onFieldEdited.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.JobData;

public interface OnJobCustomFieldEditListener {

    void onFieldEdited(JobData data);

}
