/*
 * Contract through which the permission helpers report each request's outcome.
 */
package com.vellalin.android.base.extensions.permissions

interface PermissionCallbacks {
    fun onGranted()

    fun onDenied(permissions: List<String>)

    fun onShowRationale(permissionRequest: PermissionRequest)

    fun onNeverAskAgain(permissions: List<String>)
}
