/*
 * Holds a repeat group read from JSON that has a minimum count of iterations and a label for each
 * iteration, plus a counter of iterations kept at runtime.
 */
package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * Data model for an unbounded group node.
 * This will be either a set of questions, composite or single
 */
public class UnboundedRepeatNode extends FormItemData {

    /**
     * Minimum number of iterations, read from the JSON key "atLeast"; it stays 0 when the key is
     * absent.
     */
    @SerializedName("atLeast")
    private int atLeast;
    @SerializedName("iterationText")
    private String iterationText;
    /**
     * Transient, so Gson neither reads nor writes it; it starts at 0 after parsing and is only
     * changed through setCurrentIterationCount.
     */
    private transient int currentIterationCount;

    public int getAtLeast() {
        return atLeast;
    }

    public void setAtLeast(int atLeast) {
        this.atLeast = atLeast;
    }

    public int getCurrentIterationCount() {
        return currentIterationCount;
    }

    public void setCurrentIterationCount(int currentIterationCount) {
        this.currentIterationCount = currentIterationCount;
    }

    public String getIterationText() {
        return iterationText;
    }

    public void setIterationText(String iterationText) {
        this.iterationText = iterationText;
    }
}
