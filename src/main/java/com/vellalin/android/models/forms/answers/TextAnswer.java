package com.vellalin.android.models.forms.answers;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * Answer of a text field ("text-answer"): the text entered.
 */
public class TextAnswer extends FormItemData {
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
