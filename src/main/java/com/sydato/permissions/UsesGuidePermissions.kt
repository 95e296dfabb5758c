/*
 * Runtime-retained function annotation listing the guide permissions that a forbidden request
 * revokes.
 */
package com.sydato.permissions

import com.sydato.models.GBPermission

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class UsesGuidePermissions(val permissions: Array<GBPermission>)
