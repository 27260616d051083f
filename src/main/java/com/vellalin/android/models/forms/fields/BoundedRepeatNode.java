package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * Data model for bounded group node.
 * This will be either a set of questions, or a question
 */
public class BoundedRepeatNode extends FormItemData {

    /**
     * Read from the JSON key "exactly". When the key is absent it stays 0, and iterationText stays
     * null.
     */
    @SerializedName("exactly")
    private int exactly;
    @SerializedName("iterationText")
    private String iterationText;

    public int getExactly() {
        return exactly;
    }

    public void setExactly(int exactly) {
        this.exactly = exactly;
    }

    public String getIterationText() {
        return iterationText;
    }

    public void setIterationText(String iterationText) {
        this.iterationText = iterationText;
    }
}
