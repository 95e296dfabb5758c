/*
 * Shows a dialog listing the actions available for one conversation and runs the one the user
 * taps. The create factory stores the conversation in a field rather than in the argument bundle.
 * onCreate retains the instance so that field survives configuration changes. onCreateDialog then
 * builds a ConversationActions from the current activity and that conversation and fills the list
 * from its action labels. The click listener passes the tapped row index back to that same
 * ConversationActions object, so it depends on onCreateDialog having run first.
 */
package com.sydato.android.feature.messaging.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.model.ConversationActions;
import com.calroto.sdk.messaging.Conversation;

public class ConversationActionsDialogFragment extends DialogFragment {

    public static final String TAG = ConversationActionsDialogFragment.class.getSimpleName();

    private ConversationActions conversationActions;
    private Conversation conversation;

    /**
     * Build instances through this factory; the argument bundle stays empty and the conversation
     * lives only in the field.
     */
    public static ConversationActionsDialogFragment create(Conversation conversation) {
        ConversationActionsDialogFragment fragment = new ConversationActionsDialogFragment();
        fragment.setConversation(conversation);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private ArrayAdapter<String> createAdapter() {
        // Each action string becomes one row, shown in the text1 view of simple_list_item, in the
        // same order as getActions returns them.
        return new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item, R.id.text1,
                conversationActions.getActions());
    }

    private void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped row position, and it matches the index of the action in the
            // getActions list.
            conversationActions.performAction(which);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the conversation across configuration changes; without it a
        // recreated fragment would have a null conversation.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an attached activity there is no context for the actions or the builder, so no
        // dialog is built.
        if (getActivity() == null) {
            return null;
        }
        // Built for each dialog, so after a rotation the actions use the new activity.
        conversationActions = new ConversationActions(getActivity(), conversation);
        return new AlertDialog.Builder(getActivity())
                .setAdapter(createAdapter(), clickListener).create();
    }
}
