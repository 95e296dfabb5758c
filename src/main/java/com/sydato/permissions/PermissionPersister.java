/*
 * An interface that stores permissions by guide product id and user id, so one user can hold
 * different permissions in each guide.
 */
package com.sydato.permissions;

import com.sydato.models.GBPermission;

import java.util.List;
import java.util.Map;

/**
 * Stores each user's permissions per guide (product id).
 */
public interface PermissionPersister {

    boolean checkPermission(String productId, int userId, GBPermission permission);

    void clearPermissionsForUser(int userId);

    /**
     * Keyed by product id, so each key is one guide.
     */
    Map<String, List<GBPermission>> getAllPermissionsForUser(int userId);

    List<GBPermission> getPermissionsForGuide(String productId, int userId);

    void revokePermission(String productId, int userId, GBPermission permission);

    /**
     * Sets the list of permissions one user holds in one guide.
     */
    void setPermissionsForGuide(String productId, int userId, List<GBPermission> permissions);
}
