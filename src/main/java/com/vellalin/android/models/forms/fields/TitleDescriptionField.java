package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * Data model for a title-description field.
 * Shows a title (the item's text) over a description; it takes no answer.
 */
public class TitleDescriptionField extends FormItemData {

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }
}
