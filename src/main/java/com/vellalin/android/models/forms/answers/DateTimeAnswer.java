/*
 * Gson fills value with the raw string; nothing here parses it, so callers must read the pattern
 * themselves.
 */
package com.vellalin.android.models.forms.answers;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * Answer of a date/time field ("datetime-answer"): "yyyy-MM-dd'T'HH:mm:ss".
 */
public class DateTimeAnswer extends FormItemData {
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
