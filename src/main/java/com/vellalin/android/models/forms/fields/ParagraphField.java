package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * Data model for paragraph field.
 * This will be text content interrupting a set of questions,
 * possibly as a header and possibly as a footer.
 */
public class ParagraphField extends FormItemData {

    /**
     * The JSON key is spelled "isHtml", which differs in case from the field name. The annotation
     * must keep that spelling for the value to be read.
     */
    @SerializedName("isHtml")
    private boolean isHTML = false;

    public boolean isHTML() {
        return isHTML;
    }

    public void setHTML(boolean HTML) {
        isHTML = HTML;
    }
}
