package com.vellalin.android.models.forms.answers;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

import java.util.List;

/**
 * Answer of an image field ("image-answer"): the uploaded images' URLs.
 */
public class ImageAnswer extends FormItemData {
    @SerializedName("value")
    private List<String> value;

    public List<String> getValue() {
        return value;
    }
}
