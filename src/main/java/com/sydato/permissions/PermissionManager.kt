/*
 * Keeps the current user's guide permissions in a PermissionPersister in step with the server and
 * tells listeners when a permission is granted or lost. Opening a guide requests its permissions
 * from the API, and setPermissions stores the answer and notifies only what changed. A forbidden
 * request revokes the permissions named in the UsesGuidePermissions annotations passed with it,
 * then fetches again. onCurrentUserChanged compares the stored permissions of the previous and new
 * user and notifies the differences. One shared instance is created by init and read through
 * getInstance.
 */
package com.sydato.permissions

import com.sydato.models.GBPermission
import com.sydato.models.PermissionResponse
import com.sydato.models.User
import com.sydato.persistence.CurrentUserProvider
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.GuideInterceptor
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PermissionManager(
        private val persister: PermissionPersister,
        private val currentUserProvider: CurrentUserProvider,
        private val currentSpaceProvider: CurrentSpaceProvider,
        private val permissionApi: PermissionApi
): GuideInterceptor.OnForbiddenRequestListener {

    interface PermissionListener {
        fun onPermissionChanged(permission: GBPermission, granted: Boolean)
    }

    interface GlobalPermissionListener {
        fun onPermissionChanged(permission: GBPermission, granted: Boolean, productId: String)
    }

    interface CurrentSpaceProvider {
        fun getCurrentSpaceUid(): String
    }

    /**
     * The last user seen by onCurrentUserChanged; it can lag behind currentUserProvider until that
     * method runs.
     */
    private var currentUser: User? = null
    private val listenerMap = ListenerMap()

    private fun checkGuidePermissions(productId: String, userId: Int, guideSpaceUid: String) {
        // The user id is fixed when the request starts, so the response is stored under that user
        // even if the user changes before it arrives.
        permissionApi.getPermissionsForGuide(productId, guideSpaceUid).enqueue(object : Callback<PermissionResponse> {
            override fun onResponse(call: Call<PermissionResponse>, response: Response<PermissionResponse>) {
                if (!response.isSuccessful || response.body() == null) {
                    // Fail silently.
                    return
                }
                val permissionResponse = response.body()
                // The !! holds because the null-body case returned above.
                setPermissions(productId, userId, permissionResponse!!.getPermissionsForUserId(userId))
            }

            // Network failures are ignored, leaving the stored permissions as they were.
            override fun onFailure(call: Call<PermissionResponse>, t: Throwable) {

            }
        })
    }

    /**
     * This method determines the differences between permissions of two users.  It takes two arguments:
     *
     *  oldUser: The user that will be replaced.
     *  newUser: The user that will be replacing the first.
     *
     * If either argument is null, then it is assumed that the permissions will be cleared or set respectively.
     *
     * This method returns a diff object which contains both the added and removed permissions.
     */
    private fun diffPermissionsForUsers(
            oldUser: User?,
            newUser: User?): GBPermissionDiff {
        // A null user counts as having no permissions, so logging in reports every stored
        // permission of the new user as added, and logging out reports all of the old user's
        // permissions as removed.
        val oldUserPermissions = if (oldUser == null) HashMap<String, List<GBPermission>>() else persister.getAllPermissionsForUser(oldUser.id)
        val newUserPermissions = if (newUser == null) HashMap<String, List<GBPermission>>() else persister.getAllPermissionsForUser(newUser.id)

        val added = HashMap<String, List<GBPermission>>()
        val removed = HashMap<String, List<GBPermission>>()

        for (entry in newUserPermissions.entries) {
            val oldPermissions = oldUserPermissions[entry.key] ?: emptyList()
            // Example: old {g1: [A, B]} and new {g1: [B, C], g2: [D]} give added {g1: [C], g2:
            // [D]} and removed {g1: [A]}; a product with no change still gets an empty list.
            added.put(entry.key, entry.value - oldPermissions)
        }
        for (entry in oldUserPermissions.entries) {
            val newPermissions = newUserPermissions.get(entry.key) ?: emptyList()
            removed.put(entry.key, entry.value - newPermissions)
        }

        return GBPermissionDiff(added, removed)
    }

    private fun findPermissions(annotations: List<Annotation>): List<GBPermission> {
        val permissions = ArrayList<GBPermission>()
        for (annotation in annotations) {
            // Annotations of other types are skipped; permissions from several matching
            // annotations are concatenated in order, duplicates included.
            if (annotation !is UsesGuidePermissions) {
                continue
            }

            for (permission in annotation.permissions) {
                permissions.add(permission)
            }
        }
        return permissions
    }

    private fun revokePermissions(productId: String, permissions: List<GBPermission>) {
        for (permission in permissions) {
            // Nothing is stored for a guide while no user is logged in, so there is nothing to revoke then.
            currentUserProvider.currentUser?.let { persister.revokePermission(productId, it.id, permission) }
        }

        // Listeners hear false for every listed permission, even one that was not stored or when
        // no user is logged in.
        for (permission in permissions) {
            listenerMap.notifyListener(productId, permission, false)
        }

        // Refresh the cached permissions for this guide from the server.
        if (currentUserProvider.userLoggedIn()) {
            // If the server still grants a revoked permission, setPermissions reports it as added
            // again.
            checkGuidePermissions(productId, currentUserProvider.currentUser!!.id, currentSpaceProvider.getCurrentSpaceUid())
        }
    }

    private fun setPermissions(productId: String, userId: Int, permissions: List<GBPermission>) {
        // The old list is read before the write so the two can be compared. Example: old [A, B]
        // and new [B, C] notify A as false and C as true, and B gets no call.
        val oldPermissions = persister.getPermissionsForGuide(productId, userId)
        persister.setPermissionsForGuide(productId, userId, permissions)
        val removedPermissions = oldPermissions - permissions
        val addedPermissions = permissions - oldPermissions

        for (permission in removedPermissions) {
            listenerMap.notifyListener(productId, permission, false)
        }

        for (permission in addedPermissions) {
            listenerMap.notifyListener(productId, permission, true)
        }
    }

    /**
     * Adds a listener that is notified of permission changes for every product.
     */
    fun addGlobalPermissionListener(listener: GlobalPermissionListener) {
        listenerMap.addGlobalListener(listener)
    }

    /**
     * Adds a permission listener for one or more permissions for the given product.
     */
    fun addPermissionListener(
            listener: PermissionListener,
            productId: String,
            vararg permissions: GBPermission) {
        for (permission in permissions) {
            listenerMap.addListener(productId, permission, listener)
            // The listener is called at once with the stored value, or false when no user is
            // logged in, so it need not wait for a change.
            val initialValue = if (currentUserProvider.userLoggedIn()) persister.checkPermission(productId, currentUserProvider.currentUser!!.id, permission) else false
            listener.onPermissionChanged(permission, initialValue)
        }
    }

    fun onCurrentUserChanged(currentlyOpenGuide: Guide?) {
        // Users are compared with ==, so the equality that User defines decides whether anything
        // happens.
        if (currentUser == currentUserProvider.currentUser) {
            return
        }

        // Logging in while a guide is open skips the diff: the new user's permissions are fetched,
        // and listeners hear about them when setPermissions handles the response.
        if (currentUser == null && currentUserProvider.currentUser != null &&
                currentlyOpenGuide != null) {
            currentUser = currentUserProvider.currentUser
            onGuideOpened(currentlyOpenGuide)
            return
        }

        // The diff must be taken before the old user's rows are cleared below, because it reads
        // those rows from the persister.
        val permissionDiff = diffPermissionsForUsers(currentUser, currentUserProvider.currentUser)
        if (currentUser != null) {
            persister.clearPermissionsForUser(currentUser!!.id)
        }

        currentUser = currentUserProvider.currentUser

        // Notify listeners that the permission has been removed.
        for ((key, value) in permissionDiff.removed) {
            for (permission in value) {
                listenerMap.notifyListener(key, permission, false)
            }
        }

        // All removals across products are sent before any addition.
        for ((key, value) in permissionDiff.added) {
            for (permission in value) {
                listenerMap.notifyListener(key, permission, true)
            }
        }
    }

    /**
     * For the given product, revokes every permission named by UsesGuidePermissions among the
     * passed annotations.
     */
    override fun onForbiddenRequest(request: Request, productIdentifier: String, annotations: List<Annotation>) {
        val permissions = findPermissions(annotations)
        revokePermissions(productIdentifier, permissions)
    }

    fun onGuideOpened(guide: Guide) {
        // Nothing is fetched while no user is logged in.
        if (currentUserProvider.userLoggedIn()) {
            checkGuidePermissions(guide.productIdentifier, currentUserProvider.currentUser!!.id, currentSpaceProvider.getCurrentSpaceUid())
        }
    }

    fun removeGlobalPermissionListener(listener: GlobalPermissionListener) {
        listenerMap.removeGlobalListener(listener)
    }

    fun removePermissionListener(
            listener: PermissionListener,
            productId: String,
            vararg permissions: GBPermission) {
        for (permission in permissions) {
            listenerMap.removeListener(productId, permission, listener)
        }
    }

    fun removePermissionListener(listener: PermissionListener) {
        listenerMap.removeListener(listener)
    }


    /**
     * Per product id, the permissions gained and lost between two users.
     */
    private data class GBPermissionDiff(
            val added: Map<String, List<GBPermission>>,
            val removed: Map<String, List<GBPermission>>
    )

    companion object {

        /**
         * Only init sets this; calling getInstance before init throws
         * UninitializedPropertyAccessException, and calling init again replaces the instance
         * together with its listeners.
         */
        private lateinit var permissionManager: PermissionManager

        @JvmStatic
        fun getInstance(): PermissionManager {
            return permissionManager
        }

        /**
         * Initialize an instance of PermissionManager.
         */
        @JvmStatic
        fun init(
                persister: PermissionPersister,
                currentUserProvider: CurrentUserProvider,
                currentSpaceProvider: CurrentSpaceProvider,
                permissionApi: PermissionApi) {
            permissionManager = PermissionManager(persister, currentUserProvider, currentSpaceProvider, permissionApi)
        }
    }
}
