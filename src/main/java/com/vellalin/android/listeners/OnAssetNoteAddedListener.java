/*
 * Passes one AssetNotesData note to the implementer through onNoteAdded.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.AssetNotesData;

public interface OnAssetNoteAddedListener {

    void onNoteAdded(AssetNotesData note);

}
