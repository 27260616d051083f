/*
 * Patch request body that carries a list of strings under "value". It is tagged with TYPE
 * "multi-value" through FormPatchBaseRequest. The shorter constructor passes an empty extraEnd.
 */
package com.vellalin.android.models.forms;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormPatchMultiValueRequest extends FormPatchBaseRequest {

    public static final String TYPE = "multi-value";

    @SerializedName("value")
    private List<String> value;

    public FormPatchMultiValueRequest(String path, String op,
                                      List<String> value) {
        super(TYPE, path, op, "");
        this.value = value;
    }

    /**
     * Passes extraEnd through to the base request unchanged.
     */
    public FormPatchMultiValueRequest(String path, String op,
                                      List<String> value, String extraEnd) {
        super(TYPE, path, op, extraEnd);
        this.value = value;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}
