/*
 * Maps the Gson keys "value" and "printName" onto a FormItemData subclass; printName can be
 * changed after reading, while value is read only.
 */
package com.vellalin.android.models.forms.answers;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

public class SignatureAnswer extends FormItemData {
    @SerializedName("value")
    private String value;

    @SerializedName("printName")
    private String printName;

    /**
     * There is no setter for value, so outside reflection it keeps what deserialization stored.
     */
    public String getValue() {
        return value;
    }

    public String getPrintName() {
        return printName;
    }

    public void setPrintName(String printName) {
        this.printName = printName;
    }
}
