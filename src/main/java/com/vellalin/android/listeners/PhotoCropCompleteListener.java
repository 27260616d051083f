/*
 * Passes the String path of the cropped photo through onCropCompleted.
 */
package com.vellalin.android.listeners;

public interface PhotoCropCompleteListener {

    void onCropCompleted(String path);

}
