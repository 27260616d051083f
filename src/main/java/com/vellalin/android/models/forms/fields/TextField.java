package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * Data model for Text node.
 * This will produce a text-input field on activity
 */
public class TextField extends FormItemData {

    /**
     * False when the JSON has no "isMultiline" key.
     */
    @SerializedName("isMultiline")
    private boolean isMultiline;

    public boolean isMultiline() {
        return isMultiline;
    }

    public void setMultiline(boolean multiline) {
        isMultiline = multiline;
    }
}
