package com.vellalin.android.models.forms.answers;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * Answer of a single-choice field ("single-answer"): the chosen option's text.
 */
public class SingleAnswer extends FormItemData {
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
