/*
 * Hands one DocumentData to the implementer through onDocumentSelected.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.DocumentData;

public interface OnDocumentAddedListener {

    void onDocumentSelected(DocumentData data);

}
