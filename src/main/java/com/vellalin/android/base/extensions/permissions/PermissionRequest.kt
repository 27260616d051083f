/*
 * Keeps what is needed to send the permission request again after the rationale.
 */
package com.vellalin.android.base.extensions.permissions

import android.app.Activity
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference

class PermissionRequest constructor(activity: Activity, private val permissions: List<String>, private val requestCode: Int) {
    /**
     * Held weakly so the activity is not kept alive; retry does nothing once it is gone.
     */
    private val weakActivity = WeakReference(activity)

    fun retry() {
        weakActivity.get()?.let {
            ActivityCompat.requestPermissions(it, permissions.toTypedArray(), requestCode)
        }
    }
}
