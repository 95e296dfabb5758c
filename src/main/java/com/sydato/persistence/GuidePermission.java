/*
 * One row of the app-wide GUIDE_PERMISSION table, read and written through GuidePermissionDao,
 * saying that a user may perform a named action in a given guide.
 */
package com.sydato.persistence;

/**
 * A permission (action_name, a GBPermission name) a user holds in a guide (product_id).
 */
public class GuidePermission extends EntityDao.Entity {

    /**
     * Kept as a String, unlike the Integer user_id, so queries on PRODUCT_ID compare text values.
     */
    private String product_id;
    private Integer user_id;
    private String action_name;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }
}
