/*
 * Passes the DocumentData together with a String path for the finished signature.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.DocumentData;

public interface OnSignatureCompleteListener {
    public void onSignatureCompleted(DocumentData data, String signPath);
}
