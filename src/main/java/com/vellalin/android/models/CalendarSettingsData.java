/*
 * Calendar sync settings mapped by Gson: the calendar id, whether jobs, quotes and events are
 * synced, and the account they belong to. The class has an implicit no-argument constructor, so
 * Gson runs the field initialisers and a missing "CalendarId" leaves -1.
 */
package com.vellalin.android.models;

import com.google.gson.annotations.SerializedName;

public class CalendarSettingsData {
    @SerializedName("CalendarId")
    private int calendarId = -1;
    @SerializedName("SyncJobs")
    private boolean syncJobs;
    @SerializedName("SyncQuotes")
    private boolean syncQuotes;
    /**
     * Read from the lowercase key "syncEvents", while the other fields use capitalised keys; the
     * field itself is named SyncEvents.
     */
    @SerializedName("syncEvents")
    private boolean SyncEvents;
    @SerializedName("AccountId")
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public boolean isSyncJobs() {
        return syncJobs;
    }

    public void setSyncJobs(boolean syncJobs) {
        this.syncJobs = syncJobs;
    }

    public boolean isSyncQuotes() {
        return syncQuotes;
    }

    public void setSyncQuotes(boolean syncQuotes) {
        this.syncQuotes = syncQuotes;
    }

    public boolean isSyncEvents() {
        return SyncEvents;
    }

    public void setSyncEvents(boolean syncEvents) {
        SyncEvents = syncEvents;
    }
}
