/*
 * Opens a chat with a chosen user only after the current user is logged in, checked in to the
 * current guide's event, and authenticated with Layer. executeAction either launches the chat at
 * once or shows a check-in dialog. That dialog checks in directly, or first starts sign-up, whose
 * result comes back through the registered activity observer and then triggers the check-in. A
 * successful check-in then launches the chat. setUser must be called before executeAction, and
 * cleanUp must be called to drop the observer registration.
 */
package com.sydato.android.feature.messaging.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.app.activity.attendees.popup.action.CheckInAction;
import com.sydato.android.feature.messaging.activity.ChatActivity;
import com.sydato.android.feature.messaging.util.provider.LayerAuthenticationProvider;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.models.User;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.calroto.sdk.LayerClient;

public class SendMessageRequest {

    /**
     * Identifies the sign-up result that onActivityResult treats as a reason to continue with the
     * check-in.
     */
    private static final int MESSAGE_LOGIN_REQUEST_CODE = 12;
    private final Context context;
    private final ObservableActivity activity;
    private final LayerClient layerClient;
    /**
     * Chat target set through setUser; it is read both by executeAction and by the check-in
     * success callback.
     */
    private User user;
    private MessagingHelper mMessagingHelper;

    public SendMessageRequest(ObservableActivity activity, long guideId) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        // Registration routes every activity result of the host activity through activityObserver
        // until cleanUp unregisters it.
        activity.activityObservable.register(activityObserver);
        mMessagingHelper = new MessagingHelper(context);
        layerClient = mMessagingHelper.getLayerClient();
        layerClient.connect();

        // Layer user ids are strings, so the current user's numeric id is compared through
        // String.valueOf. For example, a Layer user "42" against a current user with id 7 causes a
        // sign-out.
        User currentUser = GlobalsUtil.CURRENT_USER;

        // Signs out when Layer is already authenticated as another user than the current one
        if (layerClient != null && layerClient.isAuthenticated() && currentUser != null
                && layerClient.getAuthenticatedUser() != null
                && !TextUtils.isEmpty(layerClient.getAuthenticatedUser().getUserId())
                && !layerClient.getAuthenticatedUser().getUserId().equals(String.valueOf(currentUser.getId()))) {
            AppStateUtil.onUserSignedOut(context);
        }

    }

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a successful sign-up started with this request code is consumed here by
            // returning true. Any other result is passed on to the superclass handler.
            if (resultCode == Activity.RESULT_OK && requestCode == MESSAGE_LOGIN_REQUEST_CODE) {
                makeCheckInRequest();
                return true;
            }
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    private void launchSendMessage(final User user) {
        // When Layer already has a session, the chat opens immediately. Otherwise authentication
        // runs first and the chat opens in its success callback. In both branches, no chat starts
        // when the target is the current user.
        if (layerClient != null && layerClient.isAuthenticated() && !AccountUtil.isCurrentUser(context, user)) {
            ChatActivity.start(activity, user);
        } else if (!AccountUtil.isCurrentUser(context, user)) {
            mMessagingHelper.authenticate(new LayerAuthenticationProvider.Callback() {
                @Override
                public void onSuccess(LayerAuthenticationProvider layerAuthenticationProvider, String userId) {
                    ChatActivity.start(activity, user);
                }

                @Override
                public void onError(LayerAuthenticationProvider layerAuthenticationProvider, String error) {
                }
            });

        }
    }

    private void makeCheckInRequest() {
        // The check-in uses the global guide id, the same value executeAction tests for
        // attendance.
        CheckInAction checkInAction = new CheckInAction(
                context,
                GlobalsUtil.GUIDE_ID
        );
        checkInAction.run(new ActionResponseCallback() {
            @Override
            public void onError(ErrorResponse error) {
                // A server-supplied message is shown when present. An empty message falls back to
                // the generic connection error below.
                if (TextUtils.isEmpty(error.getError())) {
                    onError();
                } else {
                    ToastUtil.showToastBottom(context, error.getError());
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToastBottom(context, context.getResources().getString(R.string.ERROR_CHECK_CONNECTION));
            }

            @Override
            public void onSuccess() {
                // Check-in is the last gate, so success goes straight on to the Layer and chat
                // step.
                launchSendMessage(user);
            }
        });
    }

    public void cleanUp() {
        activity.activityObservable.unregister(activityObserver);
    }

    public void executeAction() {

        // The dialog is skipped when the user is logged in and either no guide is selected or the
        // user already attends it. For example, a GUIDE_ID of 0 goes straight to messaging.
        if (BaseSessionState.getInstance().isUserLoggedIn() && (GlobalsUtil.GUIDE_ID <= 0L || CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID))) {
            if (user != null) {
                launchSendMessage(user);
            }
            // Returning here even when no user has been set keeps the check-in dialog from
            // appearing for an already eligible user.
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(context.getResources().getString(R.string.CHECK_IN_TO_MESSAGE))
                .setPositiveButton(context.getResources().getString(R.string.CHECK_IN), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Gated SSO clients check in without passing through sign-up first.
                        if (AccountUtil.isGatedSSOClient() || BaseSessionState.getInstance().isUserLoggedIn()) {
                            makeCheckInRequest();
                        } else {
                            // The outcome returns through activityObserver, which starts the
                            // check-in on success.
                            SignUpForkActivity.startForResult(activity, MESSAGE_LOGIN_REQUEST_CODE);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    public void setUser(User user) {
        this.user = user;
    }

}
