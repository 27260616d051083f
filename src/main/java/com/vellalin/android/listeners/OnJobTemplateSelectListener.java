/*
 * Passes one chosen JobTemplateData through onTemplateSelected.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.JobTemplateData;

public interface OnJobTemplateSelectListener {

    void onTemplateSelected(JobTemplateData data);

}
