/*
 * Maps a Gson-read answer on top of FormItemData: an int under the JSON key "iteration" and a list
 * of FormAnswers under "iterations", with plain accessors.
 */
package com.vellalin.android.models.forms.answers;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormAnswers;
import com.vellalin.android.models.forms.FormItemData;

import java.util.List;

public class RepeaterAnswer extends FormItemData {
    @SerializedName("iteration")
    private int iteration;

    @SerializedName("iterations")
    private List<FormAnswers> iterations;

    public int getIteration() {
        return iteration;
    }

    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    public List<FormAnswers> getIterations() {
        return iterations;
    }

    /**
     * Keeps the given list reference as is; null is accepted, and getIterations then returns null.
     */
    public void setIterations(List<FormAnswers> iterations) {
        this.iterations = iterations;
    }
}
