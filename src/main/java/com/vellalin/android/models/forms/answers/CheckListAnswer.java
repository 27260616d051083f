package com.vellalin.android.models.forms.answers;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

import java.util.List;

/**
 * Answer of a checklist field ("checklist-answer"): the checked options' texts.
 */
public class CheckListAnswer extends FormItemData {
    @SerializedName("value")
    private List<String> value;

    public List<String> getValue() {
        return value;
    }
}
