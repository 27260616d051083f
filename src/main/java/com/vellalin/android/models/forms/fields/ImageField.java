package com.vellalin.android.models.forms.fields;

import com.google.gson.annotations.SerializedName;
import com.vellalin.android.models.forms.FormItemData;

/**
 * Data model for Image node.
 * This will produce fields for taking and browsing images
 */
public class ImageField extends FormItemData {

    /**
     * Defaults to 0 when the JSON has no "imagesToUpload" key.
     */
    @SerializedName("imagesToUpload")
    private int imagesToUpload;

    public int getImagesToUpload() {
        return imagesToUpload;
    }

    public void setImagesToUpload(int imagesToUpload) {
        this.imagesToUpload = imagesToUpload;
    }
}
