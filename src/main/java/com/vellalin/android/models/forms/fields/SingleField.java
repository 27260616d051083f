package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

import java.util.List;

/**
 * Data model for SINGLECHOICE node.
 * This will have a set of choice fields, one of which may be selected
 */
public class SingleField extends FormItemData {

    /**
     * Null when the JSON omits "options", so callers must check before iterating.
     */
    @SerializedName("options")
    private List<FormItemData> options;
    /**
     * Raw string from the JSON with no validation. It is null when the key is absent.
     */
    @SerializedName("preferredRenderingType")
    private String preferredRenderingType;

    public List<FormItemData> getOptions() {
        return options;
    }

    public void setOptions(List<FormItemData> options) {
        this.options = options;
    }

    public String getPreferredRenderingType() {
        return preferredRenderingType;
    }

    public void setPreferredRenderingType(String preferredRenderingType) {
        this.preferredRenderingType = preferredRenderingType;
    }
}
