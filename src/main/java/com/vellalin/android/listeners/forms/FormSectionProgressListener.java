/*
 * Callback that reports a change in a form section's progress, with the section's id and its new
 * progress value.
 */
package com.vellalin.android.listeners.forms;

import com.vellalin.android.enums.FormSectionProgress;

public interface FormSectionProgressListener {
    void onProgressChanged(String sectionId, FormSectionProgress progress);

}
