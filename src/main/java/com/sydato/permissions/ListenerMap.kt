/*
 * Keeps permission listeners in two tiers: global listeners told of every change, and per-key
 * lists whose key joins a product id and a permission name with an underscore. PermissionManager
 * registers listeners here and calls notifyListener whenever a stored permission changes.
 */
package com.sydato.permissions

import com.sydato.models.GBPermission

class ListenerMap {
    private val globalListeners = ArrayList<PermissionManager.GlobalPermissionListener>()
    private val map = HashMap<String, MutableList<PermissionManager.PermissionListener>>()

    private fun makeKey(productId: String, permission: GBPermission): String {
        return productId + "_" + permission.name
    }

    fun addGlobalListener(listener: PermissionManager.GlobalPermissionListener) {
        globalListeners.add(listener)
    }

    fun addListener(
            productId: String,
            permission: GBPermission,
            listener: PermissionManager.PermissionListener) {
        get(productId, permission).add(listener)
    }

    /**
     * The first lookup creates and stores an empty list, so even a lookup made only to remove a
     * listener leaves an entry for that key.
     */
    fun get(productId: String, permission: GBPermission): MutableList<PermissionManager.PermissionListener> {
        val key = makeKey(productId, permission)
        if (!map.containsKey(key)) {
            map.put(key, ArrayList())
        }

        return map[key]!!
    }

    fun notifyListener(
            productId: String,
            permission: GBPermission,
            granted: Boolean) {
        // Global listeners are told first and receive the product id, since they are not tied to
        // one product.
        for (listener in globalListeners) {
            listener.onPermissionChanged(permission, granted, productId)
        }

        val key = makeKey(productId, permission)

        // Unlike get, this creates no entry for a key that has no listeners.
        if (!map.containsKey(key)) {
            return
        }

        for (listener in map[key]!!) {
            listener.onPermissionChanged(permission, granted)
        }
    }

    fun removeGlobalListener(listener: PermissionManager.GlobalPermissionListener) {
        globalListeners.remove(listener)
    }

    fun removeListener(
            productId: String,
            permission: GBPermission,
            listener: PermissionManager.PermissionListener) {
        if (get(productId, permission).contains(listener)) {
            get(productId, permission).remove(listener)
        }
    }

    fun removeListener(listener: PermissionManager.PermissionListener) {
        // Removes one occurrence from each list that holds the listener, across every product and
        // permission; addListener does not prevent duplicates.
        for (listeners in map.values) {
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        }
    }
}
