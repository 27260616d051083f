/*
 * Integer codes for the kind of item an offline queue entry holds; NoteData's cacheNote uses NOTE.
 */
package com.vellalin.android.models;

public interface OfflineEntity {
    int STATUS =  1;
    int PRIORITY =  2;
    int NOTE =  3;
    int MEDIA =  4;
    int LOGGED_TIME =  5;
    int CUSTOM_FIELD =  6;
}
