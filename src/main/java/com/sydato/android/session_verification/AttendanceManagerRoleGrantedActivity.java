/*
 * Shows a notice once for each guide and user pair. shouldShow reads a boolean flag from a private
 * SharedPreferences file. start writes that flag and then launches this screen with the guide's
 * name as an extra, and onCreate puts the name into the message. start does not check the flag
 * itself, so callers check shouldShow first. Because the flag is saved before the activity starts,
 * the notice counts as shown as soon as start is called.
 */
package com.sydato.android.session_verification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.models.User;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Tells a user, once per guide, that they were made an attendance manager (GUIDE_VERIFY_ATTENDEE) and can verify
 * attendees of the guide's sessions.
 */
public class AttendanceManagerRoleGrantedActivity extends AppCompatActivity {

    private static final String PREFS = "attendanceManagerRoleGranted";
    private static final String EXTRA_GUIDE_NAME = "guideName";

    public static boolean shouldShow(Context context, Guide guide, User user) {
        return user != null && !prefs(context).getBoolean(key(guide, user), false);
    }

    public static void start(Context context, Guide guide, User user) {
        prefs(context).edit().putBoolean(key(guide, user), true).apply();
        context.startActivity(new Intent(context, AttendanceManagerRoleGrantedActivity.class)
                .putExtra(EXTRA_GUIDE_NAME, guide.getName()));
    }

    private static String key(Guide guide, User user) {
        // Keys join the guide id and user id, e.g. guide 12 and user 345 give "12-345". A null
        // user maps to 0, but shouldShow returns false for a null user before any key is read.
        return guide.getGuideId() + "-" + (user != null ? user.getId() : 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_manager_role_granted);
        TextView message = findViewById(R.id.roleGrantedMessage);
        message.setText(getString(R.string.ATTENDANCE_MANAGER_ROLE_GRANTED, getIntent().getStringExtra(EXTRA_GUIDE_NAME)));
        findViewById(R.id.roleGrantedOk).setOnClickListener(v -> finish());
    }
}
