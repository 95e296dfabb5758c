/*
 * Stores guide permissions as greenDAO rows. Each row holds a product id, a user id and an action
 * name, and the action name is a GBPermission constant name. Every public method builds a query on
 * some of those three columns. Stored names are turned back into constants only after
 * isValidPermission accepts them, because GBPermission.valueOf throws for a name that is no longer
 * a constant. setPermissionsForGuide turns a wanted list into inserts and deletes. The other
 * methods read, check or delete rows directly.
 */
package com.sydato.permissions

import android.content.Context
import com.sydato.models.GBPermission
import com.sydato.persistence.GuidePermission
import com.sydato.persistence.GuidePermissionDao
import com.sydato.persistence.GuidebookDatabase
import org.greenrobot.greendao.Property

class DaoPermissionPersister(context: Context) : PermissionPersister {

    private val dao: GuidePermissionDao

    private val userIdProperty: Property
    private val productIdProperty: Property
    private val actionNameProperty: Property

    init {

        // Each persister instance opens its own session from the given context, and the DAO taken
        // from it serves every query and write here.
        val session = GuidebookDatabase(context).newAppSession()
        dao = session.guidePermissionDao

        // The column properties are kept in fields so each query can build its equality conditions
        // from them.
        this.userIdProperty = GuidePermissionDao.Properties.User_id
        this.productIdProperty = GuidePermissionDao.Properties.Product_id
        this.actionNameProperty = GuidePermissionDao.Properties.Action_name
    }

    private fun getPermission(permission: GuidePermission): GBPermission {
        // valueOf throws IllegalArgumentException for a name with no matching constant, so every
        // caller passes only rows that isValidPermission has accepted.
        return GBPermission.valueOf(permission.action_name)

    }

    private fun getPermissionFromDb(permission: GBPermission, productId: String, userId: Int): GuidePermission {
        val query = dao.queryBuilder().where(
                productIdProperty.eq(productId),
                userIdProperty.eq(userId),
                actionNameProperty.eq(permission.name)
        )
        // unique() throws if more than one row matches; revokePermission calls this only after
        // permissionExistsInDb has reported a match.
        return query.unique()
    }

    private fun isValidPermission(permission: GuidePermission): Boolean {
        // Linear scan comparing names, so a stored name that matches no current constant yields
        // false instead of an exception.
        for (permissionFromEnum in GBPermission.values()) {
            if (permissionFromEnum.name == permission.action_name) {
                return true
            }
        }

        return false
    }

    private fun permissionExistsInDb(permission: GBPermission, productId: String, userId: Int): Boolean {
        val query = dao.queryBuilder().where(
                productIdProperty.eq(productId),
                userIdProperty.eq(userId),
                actionNameProperty.eq(permission.name)
        )

        return query.count() > 0
    }

    private fun permissionFromGbPermission(permission: GBPermission, productId: String, userId: Int): GuidePermission {
        val permissionObj = GuidePermission()
        permissionObj.product_id = productId
        permissionObj.action_name = permission.name
        permissionObj.user_id = userId

        return permissionObj
    }

    override fun checkPermission(productId: String, userId: Int, permission: GBPermission): Boolean {
        val query = dao.queryBuilder().where(
                productIdProperty.eq(productId),
                userIdProperty.eq(userId),
                actionNameProperty.eq(permission.name)
        )

        // True as soon as at least one row matches all three columns, so duplicate rows still give
        // true.
        return query.count() > 0
    }

    override fun clearPermissionsForUser(userId: Int) {
        val query = dao.queryBuilder().where(
                userIdProperty.eq(userId)
        )
        // Rows are loaded first because deleteInTx takes entities; the user's rows for every
        // product are removed in one transaction.
        val allPermissions = query.list()
        dao.deleteInTx(allPermissions)
    }

    override fun getAllPermissionsForUser(userId: Int): Map<String, List<GBPermission>> {
        val query = dao.queryBuilder().where(
                userIdProperty.eq(userId)
        )
        val rows = query.list()
        val map = HashMap<String, MutableList<GBPermission>>()

        // Groups rows by product id; a product with no rows never gets a key, and rows whose
        // action name is no longer a GBPermission constant are skipped.
        for (row in rows) {
            if (!isValidPermission(row)) {
                continue
            }
            if (!map.containsKey(row.product_id)) {
                map.put(row.product_id, ArrayList<GBPermission>())
            }
            map[row.product_id]!!.add(getPermission(row))
        }

        return map
    }

    override fun getPermissionsForGuide(productId: String, userId: Int): List<GBPermission> {
        val query = dao.queryBuilder().where(
                productIdProperty.eq(productId),
                userIdProperty.eq(userId)
        )

        // Rows with unknown action names are dropped, so the result holds only constants;
        // duplicate stored rows would appear more than once.
        val validCachedPermissions = ArrayList<GuidePermission>()
        for (permissionFromDb in query.list()) {
            if (isValidPermission(permissionFromDb)) {
                validCachedPermissions.add(permissionFromDb)
            }
        }

        val permissions = ArrayList<GBPermission>(validCachedPermissions.size)
        for (permission in validCachedPermissions) {
            permissions.add(getPermission(permission))
        }
        return permissions
    }

    override fun revokePermission(productId: String, userId: Int, permission: GBPermission) {
        // The existence check means revoking a permission that was never stored does nothing.
        if (permissionExistsInDb(permission, productId, userId)) {
            val permissionObj = getPermissionFromDb(permission, productId, userId)
            dao.delete(permissionObj)
        }
    }

    override fun setPermissionsForGuide(productId: String, userId: Int, gbPermissions: List<GBPermission>) {
        val query = dao.queryBuilder().where(
                userIdProperty.eq(userId),
                productIdProperty.eq(productId)
        )

        val allPermissionsFromDb = query.list()

        val deletePermissionsObjects = ArrayList<GuidePermission>()
        // Any stored row for this guide and user that is not in the new list, or whose action
        // name is no longer a GBPermission constant, is queued for deletion.
        for (permissionFromDb in allPermissionsFromDb) {
            // isValidPermission is tested first, so getPermission is never reached for an unknown
            // name.
            if (!isValidPermission(permissionFromDb) || !gbPermissions.contains(getPermission(permissionFromDb))) {
                deletePermissionsObjects.add(permissionFromDb)
            }
        }

        // Example: stored [A, B] and a new list [B, C] give C inserted here, A deleted below and B
        // left untouched because it already exists.
        val permissions = ArrayList<GuidePermission?>(gbPermissions.size)
        for (gbPermission in gbPermissions) {
            permissions.add(if (permissionExistsInDb(gbPermission, productId, userId))
                null
            else
                permissionFromGbPermission(gbPermission, productId, userId))
        }

        // The filtered list holds only constants not yet stored; the queued deletions run
        // afterwards in a separate call.
        dao.insertOrReplaceInTx(permissions.filterNotNull())
        dao.deleteInTx(deletePermissionsObjects)
    }
}
