package com.sydato.android.session_verification.util

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.persistence.guideset.guide.Guide

/**
 * Tells the user that their attendance manager role in the guide was taken away; onClosed runs when the dialog goes.
 */
class GuidePermissionRevokedDialogBuilder(private val context: Context, private val guide: Guide, private val onClosed: () -> Unit) {

    /** False, showing nothing, when the screen is already going away. */
    fun show(): Boolean {
        // A dialog can't attach its window to a finishing or destroyed activity. In that case
        // onClosed never runs, so the caller must handle false itself.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return false
        }
        // onClosed runs on any dismissal: OK, back, or a tap outside.
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.ATTENDANCE_MANAGER_ROLE_REVOKED, guide.name))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { onClosed() }
                .show()
        return true
    }
}
