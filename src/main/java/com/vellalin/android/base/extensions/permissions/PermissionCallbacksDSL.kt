/*
 * Builder-style PermissionCallbacks: the lambda passed to askPermissions calls the setters, and
 * the overrides later invoke whatever was stored.
 */
package com.vellalin.android.base.extensions.permissions

class PermissionCallbacksDSL : PermissionCallbacks {
    /**
     * Every handler defaults to a no-op, so events without a handler are ignored.
     */
    private var onGranted: () -> Unit = {}
    private var onDenied: (List<String>) -> Unit = {}
    private var onShowRationale: (PermissionRequest) -> Unit = {}
    private var onNeverAskAgain: (List<String>) -> Unit = {}

    /**
     * Setters share names with the overrides; only the lambda parameter tells them apart.
     */
    fun onGranted(func: () -> Unit) {
        onGranted = func
    }

    fun onDenied(func: (List<String>) -> Unit) {
        onDenied = func
    }

    fun onShowRationale(func: (PermissionRequest) -> Unit) {
        onShowRationale = func
    }

    fun onNeverAskAgain(func: (List<String>) -> Unit) {
        onNeverAskAgain = func
    }

    override fun onGranted() {
        onGranted.invoke()
    }

    override fun onDenied(permissions: List<String>) {
        onDenied.invoke(permissions)
    }

    override fun onShowRationale(permissionRequest: PermissionRequest) {
        onShowRationale.invoke(permissionRequest)
    }

    override fun onNeverAskAgain(permissions: List<String>) {
        onNeverAskAgain.invoke(permissions)
    }
}
