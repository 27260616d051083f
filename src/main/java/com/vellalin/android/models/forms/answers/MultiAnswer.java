package com.vellalin.android.models.forms.answers;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

import java.util.List;

/**
 * Answer of a multi-choice field ("multi-answer"): the chosen options' texts.
 */
public class MultiAnswer extends FormItemData {
    @SerializedName("value")
    private List<String> value;

    public List<String> getValue() {
        return value;
    }
}
