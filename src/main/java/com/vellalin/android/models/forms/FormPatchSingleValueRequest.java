/*
 * Patch request body that carries one string under "value", tagged "single-value" through
 * FormPatchBaseRequest. It also carries an isSignature flag and an optional print name. The
 * constructors set only the value and the flag, so signatureName is null until setSignatureName is
 * called.
 */
package com.vellalin.android.models.forms;

import com.google.gson.annotations.SerializedName;

public class FormPatchSingleValueRequest extends FormPatchBaseRequest {

    public static final String TYPE = "single-value";

    @SerializedName("value")
    private String value;

    @SerializedName("isSignature")
    private boolean isSignature;

    /**
     * The Java field is named signatureName, but Gson reads and writes it under the JSON key
     * "printName".
     */
    @SerializedName("printName")
    private String signatureName;

    public FormPatchSingleValueRequest(String path, String op,
                                       String value, boolean isSignature) {
        // Same as the longer constructor, but with an empty extraEnd.
        super(TYPE, path, op, "");
        this.value = value;
        this.isSignature = isSignature;
    }

    public FormPatchSingleValueRequest(String path, String op,
                                       String value, String extraEnd, boolean isSignature) {
        super(TYPE, path, op, extraEnd);
        this.value = value;
        this.isSignature = isSignature;
    }

    public String getSignatureName() {
        return signatureName;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSignature() {
        return isSignature;
    }

    public void setSignature(boolean signature) {
        isSignature = signature;
    }
}
