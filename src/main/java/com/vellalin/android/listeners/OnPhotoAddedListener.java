/*
 * Photo callbacks for a single DocumentData, a list of DocumentData, or a list of photos; the last
 * carries plain Strings rather than documents.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.DocumentData;

import java.util.ArrayList;

public interface OnPhotoAddedListener {
    void onPhotoAdded(DocumentData document);

    void onPhotosAdded(ArrayList<DocumentData> documents);

    void onPhotosSelected(ArrayList<String> photos);
}
