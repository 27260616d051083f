/*
 * Runtime permission helpers for fragments. askPermissions finds the missing permissions and
 * registers the caller's callbacks in PermissionsMap under a fresh request code. It then either
 * hands a PermissionRequest to onShowRationale or asks the system directly.
 * handlePermissionsResult must be given that code from the fragment's result handler, and it
 * reports grants, denials and never-ask-again cases.
 */
package com.vellalin.android.base.extensions.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Fragment.askPermissions(permissions: Array<out String>, callbacks: PermissionCallbacksDSL.() -> Unit) {
    // Without an attached activity nothing is checked or requested, and no callback fires.
    val context: Context = activity ?: return

    val permissionsCallbacks = PermissionCallbacksDSL().apply(callbacks)

    val notGranted = mutableListOf<String>()
    permissions.forEach { permission ->
        if (!isPermissionGranted(permission)) {
            notGranted.add(permission)
        }
    }
    if (notGranted.isNotEmpty()) {
        val withRationale = mutableListOf<String>()
        val withoutRationale = mutableListOf<String>()
        notGranted.forEach {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, it)) {
                withRationale.add(it)
            } else {
                withoutRationale.add(it)
            }
        }
        // The callbacks stay in the map until handlePermissionsResult is called with this code.
        val requestCode = PermissionsMap.put(permissionsCallbacks)

        // If any permission needs a rationale, nothing is requested here. The request waits for
        // PermissionRequest.retry, which asks for every permission not yet granted, including
        // those without a rationale.
        if (withRationale.isNotEmpty()) {
            // The request carries all of notGranted, not only the permissions that need a
            // rationale.
            permissionsCallbacks.onShowRationale(PermissionRequest(context as Activity, notGranted, requestCode))
            return
        }

        if (withoutRationale.isNotEmpty())
            ActivityCompat.requestPermissions(context as Activity, withoutRationale.toTypedArray(), requestCode)
    } else
        permissionsCallbacks.onGranted()
}

fun Fragment.isPermissionGranted(permission: String): Boolean {
    // A detached fragment reports every permission as not granted.
    val context: Context = activity ?: return false

    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

fun Fragment.isPermissionsGranted(permissions: Array<out String>): Boolean {
    // An empty array counts as granted.
    return !permissions.any { !isPermissionGranted(it) }
}

fun Fragment.handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    activity?.let {
        // The callbacks are removed from the map on retrieval, so fetch them only once
        val callbacks = PermissionsMap.get(requestCode)
        val denied = mutableListOf<String>()
        val neverAskAgain = arrayListOf<String>()
        // An empty result, as when the request is cancelled, starts false and falls to the else
        // branch, where both lists are empty and no callback runs.
        var allGranted = permissions.isNotEmpty()
        for ((index, permission) in permissions.withIndex()) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                // A denial with no rationale left to show is filed as never ask again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permission)) {
                    neverAskAgain.add(permission)
                } else {
                    denied.add(permission)
                }
                allGranted = false
            }
        }

        when {
            // Example: CAMERA granted and LOCATION denied with a rationale gives
            // onDenied([LOCATION]) and no onGranted.
            allGranted -> { // All PERMISSIONS GRANTED
                callbacks?.onGranted()
            }
            else -> {
                if (denied.isNotEmpty())
                    callbacks?.onDenied(denied)

                if (neverAskAgain.isNotEmpty())
                    callbacks?.onNeverAskAgain(neverAskAgain)
            }
        }
    }
}
