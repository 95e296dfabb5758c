package com.sydato.android.schedule.adhoc.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Creates a session of the user's own in My Schedule; its result carries the session's date as "createdDate".
 */
public class CreateAdHocEventActivity extends AppCompatActivity {

    public static Intent makeIntent(Context context) {
        return new Intent(context, CreateAdHocEventActivity.class);
    }
}
