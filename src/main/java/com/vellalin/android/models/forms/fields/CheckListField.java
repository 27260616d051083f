package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

import java.util.List;

/**
 * Data model for Checklist Node.
 * This will have a set of choice fields, any number of which may be selected
 */
public class CheckListField extends FormItemData {

    /**
     * Null when the JSON has no "options" key, so callers must check before iterating.
     */
    @SerializedName("options")
    private List<FormItemData> options;
    /**
     * Only filled from JSON, since there is no setter. It is false when the key is absent.
     */
    @SerializedName("allMustBeDone")
    private boolean allMustBeDone;

    public List<FormItemData> getOptions() {
        return options;
    }

    public void setOptions(List<FormItemData> options) {
        this.options = options;
    }

    public boolean isAllMustBeDone() {
        return allMustBeDone;
    }
}
