/*
 * Request body for a document upload. Gson sends each field under its JSON name, with the file
 * content as a Base64 string.
 */
package com.vellalin.android.mvvm.data.models

import com.google.gson.annotations.SerializedName

data class TSDocumentRequest(
    @SerializedName("ContentType")
    val contentType: String,
    @SerializedName("ContentLength")
    val contentLength: Int,
    @SerializedName("FileName")
    val fileName: String,
    @SerializedName("ImageBase64")
    val imageBase64: String
)
