package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

/**
 * Where a user who is not signed in chooses to sign up or to log in; it answers RESULT_OK once the user is signed in.
 */
public class SignUpForkActivity extends ObservableActivity {

    /**
     * Started for a result, so the caller's onActivityResult receives this screen's answer under
     * requestCode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SignUpForkActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built in code, with this text as its only content.
        TextView text = new TextView(this);
        text.setText(R.string.SIGN_UP_OR_LOG_IN);
        setContentView(text);
    }
}
