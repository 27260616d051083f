package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * Data model for Date-Time node.
 * This will produce a date-time spinner on activity
 */
public class DateTimeField extends FormItemData {

    /**
     * Kept as the raw JSON string with no validation. It is null when the key is absent.
     */
    @SerializedName("selectorType")
    private String selectorType;

    public String getSelectorType() {
        return selectorType;
    }

    public void setSelectorType(String selectorType) {
        this.selectorType = selectorType;
    }
}
