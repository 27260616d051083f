/*
 * Three callbacks, each carrying one NoteData, for a note that was added, deleted or edited.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.NoteData;

public interface OnNoteAddedListener {

    void onNoteAdded(NoteData note);

    void onNoteDeleted(NoteData note);

    void onNoteEdited(NoteData note);
}
