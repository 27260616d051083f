/*
 * Hands out request codes from 100 upward and keeps callbacks under them until read once.
 */
package com.vellalin.android.base.extensions.permissions

import java.util.concurrent.atomic.AtomicInteger

object PermissionsMap {
    private val atomicInteger = AtomicInteger(100)
    private val map = linkedMapOf<Int, PermissionCallbacks>()

    fun put(callbacks: PermissionCallbacks): Int {
        val code = atomicInteger.getAndIncrement()
        map[code] = callbacks
        return code
    }

    /**
     * Because the entry is removed on read, a second lookup of the same code returns null.
     */
    fun get(requestCode: Int): PermissionCallbacks? {
        val callbacks = map[requestCode]
        map.remove(requestCode)
        return callbacks
    }
}
