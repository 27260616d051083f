package com.vellalin.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * One calendar of the connected calendar account, mapped by Gson from the calendars list. Keys:
 * "CalendarId" (int, the id that CalendarSettingsData.getCalendarId holds) and "Name".
 */
public class CalendarData {
    @SerializedName("CalendarId")
    private int calendarId = -1;
    @SerializedName("Name")
    private String name;

    public int getCalendarId() {
        return calendarId;
    }

    public String getName() {
        return name;
    }
}
