package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

import java.util.List;

/**
 * Data model for MULTI node, holding a list of options.
 */
public class MultiField extends FormItemData {

    /**
     * Null when the JSON omits "options", so check before iterating.
     */
    @SerializedName("options")
    private List<FormItemData> options;

    public List<FormItemData> getOptions() {
        return options;
    }

    public void setOptions(List<FormItemData> options) {
        this.options = options;
    }
}
