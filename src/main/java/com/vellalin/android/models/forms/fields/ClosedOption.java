package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * An option for questions of type SINGLE, CHECKLIST, or MULTI
 */
public class ClosedOption extends FormItemData {

    /**
     * Null when the JSON omits "safeText", unless setSafeText is called later.
     */
    @SerializedName("safeText")
    private String safeText;

    public String getSafeText() {
        return safeText;
    }

    public void setSafeText(String safeText) {
        this.safeText = safeText;
    }
}
