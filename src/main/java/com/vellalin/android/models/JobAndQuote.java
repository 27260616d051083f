/*
 * Declares accessors for notes, custom field data, documents, costs, field workers and an id, so
 * callers can handle any implementing type alike; only notes and documents have setters.
 */
package com.vellalin.android.models;

import com.vellalin.android.utils.SerializedList;

import java.util.ArrayList;
import java.util.List;

public interface JobAndQuote {
    List<NoteData> getNotes();

    void setNotes(List<NoteData> notes);

    ArrayList<CustomFieldData> getCustomFieldData();

    ArrayList<DocumentData> getDocuments();

    void setDocuments(List<DocumentData> documents);

    List<CostData> getCosts();

    SerializedList<String> getFieldworkers();
    String getId();
}
