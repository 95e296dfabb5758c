package com.sydato.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server's answer to a guide permission request: each user's permissions, keyed by user id.
 */
public class PermissionResponse {

    /**
     * Null when there is no map; the lookup below then gives an empty list.
     */
    private Map<Integer, List<GBPermission>> permissions;

    public PermissionResponse(Map<Integer, List<GBPermission>> permissions) {
        this.permissions = permissions;
    }

    public List<GBPermission> getPermissionsForUserId(int userId) {
        // Always a new list, empty for an unknown user and without nulls, so callers may change it
        // without touching the response.
        List<GBPermission> result = new ArrayList<>();
        List<GBPermission> granted = permissions == null ? null : permissions.get(userId);
        if (granted != null) {
            for (GBPermission permission : granted) {
                // Gson reads a name this app does not know as null.
                if (permission != null) {
                    result.add(permission);
                }
            }
        }
        return result;
    }
}
