/*
 * Runs whole messaging flows under Robolectric against the launcher application's in-process
 * backend and messaging service. The flows cover the guide's Messages list with search, push
 * updates and row actions, sign-out, routing to sign-up, the chat screen and the message-this-user
 * request. Conversations and messages are seeded straight into
 * LauncherApplication.messagingService, pushes are delivered by calling
 * FcmService.onMessageReceived, and the UI is advanced by idling the main looper. Results arrive
 * asynchronously, so most checks wait through until, and every activity a test opens is recorded
 * so close can destroy it.
 */
package com.sydato.android.feature.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.policy.Policy;
import com.calroto.stub.MessagingServiceServer;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.thrift.sync.Part;
import com.google.firebase.messaging.RemoteMessage;
import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.app.activity.attendees.popup.action.CheckInAction;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.feature.messaging.activity.ChatActivity;
import com.sydato.android.feature.messaging.ui.adapter.ConversationsAdapter;
import com.sydato.android.feature.messaging.ui.adapter.ConversationsSearchAdapter;
import com.sydato.android.feature.messaging.ui.fragment.ConversationActionsDialogFragment;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.feature.messaging.util.SendMessageRequest;
import com.sydato.android.launcher.LauncherApplication;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.push.FcmService;
import com.sydato.backend.BackendServer;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The messaging jobs from the app's start, against the stand-in backend and messaging service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class MessagingTest {

    /**
     * The ContainerActivity opened last; openSearch, choose and client all act on it, so it must
     * be opened before they are used.
     */
    private ContainerActivity activity;
    /**
     * Every controller started through open, in order, for close to tear down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    /** Closes the screens, so none of them lives on into the next test (Robolectric keeps the static client). */
    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Polls at most 500 times, sleeping 20 ms and then running queued main-looper work each time,
     * so a condition gets about ten seconds before the "timed out" assertion fails.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A conversation of user 7 (the launcher's Ada) with another user, in a guide, with one message from them. */
    private static UUID conversation(String otherId, String otherName, long guideId, String text) throws InterruptedException {
        MessagingServiceServer service = LauncherApplication.messagingService;
        // addStream returns the new conversation's id; user 7 is always one side and the given
        // user the other.
        UUID id = service.addStream("7", otherId);
        // guideIds decides which guide's list shows the conversation, and the participant's
        // firstName becomes the row title, as the tests below expect.
        service.getStream(id).setMetadata(new java.util.HashMap<>(java.util.Map.of("guideIds", String.valueOf(guideId),
                "participants." + otherId + ".firstName", otherName)));
        // The pause starts each conversation a few milliseconds after the last; the tests expect a
        // later conversation above an earlier one.
        Thread.sleep(5);
        say(id, otherId, text);
        return id;
    }

    private static void say(UUID id, String senderId, String text) {
        LauncherApplication.messagingService.addEvent(id, new Event().setType(EventType.MESSAGE).setSenderId(senderId)
                .setParts(Collections.singletonList(new Part().setMimeType("text/plain").setBody(text.getBytes()))));
    }

    /** The messaging service's push that the conversation changed, as Firebase hands it to the app. */
    private static void push(UUID id) {
        Bundle data = new Bundle();
        data.putString("layer", "layer:///conversations/" + id);
        // setupService creates the service under Robolectric, and the message goes straight to
        // onMessageReceived.
        Robolectric.setupService(FcmService.class).onMessageReceived(new RemoteMessage(data));
    }

    /** Opens the Messages screen's search action as a tap on it in the toolbar does. */
    private SearchView openSearch() {
        ActionMenuItemView action = activity.findViewById(R.id.search_conversations);
        // Tapping expands the search action; after idling, the item's action view is the
        // SearchView.
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SearchView) action.getItemData().getActionView();
    }

    private RecyclerView openMessages() {
        // Opens a new ContainerActivity, then picks position 2 of the drawer menu, Messages, to
        // show the conversations list.
        activity = open(Robolectric.buildActivity(ContainerActivity.class));
        ((ListView) activity.findViewById(R.id.menu)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.conversations_list);
    }

    private static TextView text(RecyclerView list, int row, int id) {
        // Works only for a row that is laid out; findViewByPosition gives null for the others.
        return list.getLayoutManager().findViewByPosition(row).findViewById(id);
    }

    /** The title of the row, or null while there is no such conversation row. */
    private static String title(RecyclerView list, int row) {
        android.view.View view = list.getLayoutManager().findViewByPosition(row);
        // A laid-out row without a conversationTitle view, such as the no-results row, also gives
        // null.
        TextView title = view == null ? null : (TextView) view.findViewById(R.id.conversationTitle);
        return title == null ? null : title.getText().toString();
    }

    private LayerClient client() {
        // Each call builds a helper on the current activity; the client it returns is the shared
        // one.
        return new MessagingHelper(activity).getLayerClient();
    }

    @Test
    public void signsInAndListsTheGuidesConversationsNewestFirstWithSearchAndTap() throws Exception {
        // Grace and Alan are in guide 42 and Linus in guide 99; Alan is newest, so the list is
        // expected to read Alan, then Grace.
        conversation("8", "Grace", 42, "See you at the keynote");
        conversation("10", "Linus", 99, "Another guide");
        conversation("9", "Alan", 42, "Lunch?");
        final RecyclerView list = openMessages();
        // Row 1 titled Grace means both guide-42 rows are shown, and the client must also have
        // signed in.
        until(() -> client().isAuthenticated() && "Grace".equals(title(list, 1)));

        assertEquals("Alan", text(list, 0, R.id.conversationTitle).getText().toString());
        assertEquals("Lunch?", text(list, 0, R.id.conversationMessage).getText().toString());
        // A bold title marks an unread conversation; Alan's message has not been read.
        assertEquals(Typeface.BOLD, text(list, 0, R.id.conversationTitle).getTypeface().getStyle());
        ConversationsAdapter adapter = (ConversationsAdapter) list.getAdapter();
        // No row belongs to Linus, whose conversation is in another guide.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertFalse(new MessagingHelper(activity).getConversationTitle(adapter.getConversation(i)).equals("Linus"));
        }

        // Before any query, the search adapter is expected to hold every conversation.
        int all = adapter.getItemCount();
        SearchView search = openSearch();
        until(() -> list.getAdapter() instanceof ConversationsSearchAdapter && list.getAdapter().getItemCount() == all
                && title(list, 1) != null);
        search.setQuery("zzz", false);
        // "zzz" matches nothing, which leaves one row that is not a conversation but shows
        // NO_SEARCH_RESULTS.
        until(() -> list.getAdapter().getItemCount() == 1 && title(list, 0) == null);
        assertEquals(activity.getString(R.string.NO_SEARCH_RESULTS),
                ((TextView) list.getLayoutManager().findViewByPosition(0)).getText().toString());
        search.setQuery("", false);
        until(() -> list.getAdapter().getItemCount() == all && title(list, 1) != null);
        search.setQuery("GRA", false);
        // "GRA" finds Grace, so matching ignores case.
        until(() -> list.getAdapter().getItemCount() == 1 && "Grace".equals(title(list, 0)));
        list.getLayoutManager().findViewByPosition(0).performClick();
        // The tap starts ChatActivity with the conversation's URI as the conversation_id extra.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Grace", new MessagingHelper(activity).getConversationTitle(client().getConversation(
                (Uri) chat.getParcelableExtra("conversation_id"))));
    }

    @Test
    public void theListFollowsNewMessagesNewConversationsAndDeletes() throws Exception {
        UUID joan = conversation("15", "Joan", 42, "First");
        final RecyclerView list = openMessages();
        until(() -> "Joan".equals(title(list, 0)));
        // A tap on a row while the list waits to be laid out again after a change does nothing.
        View row = list.getLayoutManager().findViewByPosition(0);
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        row.performLongClick();

        // A new conversation that is pushed goes to the top.
        push(conversation("16", "Mary", 42, "Started later"));
        until(() -> "Mary".equals(title(list, 0)) && "Joan".equals(title(list, 1)));
        // A new message in Joan's conversation, then its push, moves Joan back above Mary with
        // Second as the shown message.
        say(joan, "15", "Second");
        push(joan);
        until(() -> "Joan".equals(title(list, 0)) && "Mary".equals(title(list, 1)));
        assertEquals("Second", text(list, 0, R.id.conversationMessage).getText().toString());

        // Action 0 deletes, here Joan's conversation, which leaves Mary at the top.
        choose(list, 0);
        until(() -> "Mary".equals(title(list, 0)));
        ConversationsAdapter adapter = (ConversationsAdapter) list.getAdapter();
        // Deletes the rest one at a time. count is taken before each delete, and the wait ends
        // when the list is empty or shorter with a row laid out at the top again.
        while (!adapter.isEmpty()) {
            int count = adapter.getItemCount();
            choose(list, 0);
            until(() -> adapter.isEmpty() || adapter.getItemCount() < count && title(list, 0) != null);
        }
        // With no conversations the empty-state view shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyStateView).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Searching the empty list: a query, an empty one, then another.
        SearchView search = openSearch();
        // Searching an empty list still shows one row.
        until(() -> list.getAdapter().getItemCount() == 1);
        search.setQuery("y", false);
        search.setQuery("", false);
        search.setQuery("x", false);
        // Queries in quick succession on an empty list, an empty query among them; the test only
        // requires that this work runs without throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRowScrolledOutOfSightLeavesTheListFollowingASignOut() throws Exception {
        // Ten conversations make the list longer than the screen, so the large scroll leaves row 0
        // with no view.
        for (int i = 0; i < 10; i++) {
            conversation(String.valueOf(20 + i), "Guest " + i, 42, "Hello");
        }
        final RecyclerView list = openMessages();
        until(() -> title(list, 0) != null);
        list.scrollBy(0, 10000);
        assertEquals(null, list.getLayoutManager().findViewByPosition(0));

        // After sign-out the list is expected to empty, though its first row has no view to
        // update.
        AppStateUtil.onUserSignedOut(activity);
        until(() -> ((ConversationsAdapter) list.getAdapter()).isEmpty());
    }

    @Test
    public void withoutCredentialsRoutesToSignUpAndAFailedTokenIsReported() throws Exception {
        activity = open(Robolectric.buildActivity(ContainerActivity.class));
        // Without credentials, opening Messages starts SignUpForkActivity instead of listing
        // conversations.
        new MessagingHelper(activity).getAuthenticationProvider().setCredentials(null);
        openMessages();
        assertEquals(SignUpForkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The backend knows no such session, so it gives no identity token.
        BaseSessionState.getInstance().signIn("token-unknown", new User(7, "Ada", "Byron"));
        // With credentials set again, opening Messages tries to sign in; the failed token request
        // is expected as a toast while the client stays unauthenticated.
        new MessagingHelper(activity).getAuthenticationProvider().setCredentials(
                new MessagingHelper(activity).getCredentials(new User(7, "Ada", "Byron")));
        openMessages();
        until(() -> "error retrieving identity token".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(client().isAuthenticated());
    }

    @Test
    public void actionsMarkReadBlockUnblockAndDelete() throws Exception {
        conversation("11", "Hedy", 42, "Unread");
        final RecyclerView list = openMessages();
        until(() -> "Hedy".equals(title(list, 0)));

        // Action 1 marks the conversation read, so the title loses its bold style; a null typeface
        // also counts as normal.
        choose(list, 1);
        until(() -> text(list, 0, R.id.conversationTitle).getTypeface() == null
                || text(list, 0, R.id.conversationTitle).getTypeface().getStyle() == Typeface.NORMAL);

        // The policy the client should hold once user 11 is blocked; it must compare equal to one
        // the client reports.
        Policy block = Policy.builder(Policy.PolicyType.BLOCK).sentByUserId("11").build();
        // The label is read before the click, so action 2 reads Block and, once the user is
        // blocked, Unblock.
        assertEquals("Block", choose(list, 2));
        // The block reaches the messaging service as user 11 in user 7's block list.
        until(() -> LauncherApplication.messagingService.getBlockList("7").containsKey("11"));
        assertTrue(client().getPolicies().contains(block));
        assertEquals("Unblock", choose(list, 2));
        until(() -> !LauncherApplication.messagingService.getBlockList("7").containsKey("11"));

        // Kept before the delete so its absence can be checked afterwards.
        Conversation hedy = adapterConversation(list);
        choose(list, 0);
        until(() -> !client().getConversations().contains(hedy));
    }

    private static Conversation adapterConversation(RecyclerView list) {
        return ((ConversationsAdapter) list.getAdapter()).getConversation(0);
    }

    /** Long-presses the first row and picks the action; returns the action's label. */
    private String choose(RecyclerView list, int action) {
        list.getLayoutManager().findViewByPosition(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The actions dialog is a framework DialogFragment, found by its tag in the activity's
        // framework fragment manager.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(ConversationActionsDialogFragment.TAG);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        String label = alert.getListView().getAdapter().getItem(action).toString();
        // The item click runs the action; the dialog is then dismissed and pending main-thread
        // work run before the label is returned.
        shadowOf(alert).clickOnItem(action);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return label;
    }

    @Test
    public void chatShowsTheMessagesAndSendsWhatIsTyped() throws Exception {
        UUID id = conversation("12", "Barbara", 42, "Hi Ada");
        final RecyclerView list = openMessages();
        until(() -> "Barbara".equals(title(list, 0)));
        list.getLayoutManager().findViewByPosition(0).performClick();
        // ChatActivity is built from the intent the row tap started, so it gets that
        // conversation_id.
        ChatActivity chat = open(Robolectric.buildActivity(ChatActivity.class, shadowOf(activity).getNextStartedActivity()));
        final RecyclerView messages = chat.findViewById(R.id.messagesList);
        until(() -> messages.getLayoutManager().findViewByPosition(0) != null);
        assertTrue(messages.getLayoutManager().findViewByPosition(0).toString(), textOf(messages, 0).equals("Hi Ada"));

        ((TextView) chat.findViewById(R.id.messageText)).setText("Hello Barbara");
        chat.findViewById(R.id.sendButton).performClick();
        // Two events means the typed message followed Barbara's in the service, and the chat shows
        // it as row 1.
        until(() -> LauncherApplication.messagingService.getEvents(id).size() == 2
                && messages.getLayoutManager().findViewByPosition(1) != null);
        assertEquals("Hello Barbara", new String(LauncherApplication.messagingService.getEvents(id).get(1).getParts().get(0).getBody()));
        assertEquals("Hello Barbara", textOf(messages, 1));
    }

    private static String textOf(RecyclerView messages, int row) {
        return ((TextView) ((android.view.ViewGroup) messages.getLayoutManager().findViewByPosition(row)).getChildAt(0)).getText().toString();
    }

    @Test
    public void messageThisUserSignsOutTheOtherMessagingUserAndOpensTheExistingConversation() throws Exception {
        UUID katherine = conversation("13", "Katherine", 42, "Hello Ada");
        activity = open(Robolectric.buildActivity(ContainerActivity.class));
        // Grace used messaging on this device before Ada signed in.
        LauncherApplication.backend.signIn("token-grace", 8);
        BaseSessionState.getInstance().signIn("token-grace", new User(8, "Grace", "Hopper"));
        // Messaging signs in as Grace first, with no callback given to authenticate.
        new MessagingHelper(activity).authenticate(null);
        until(() -> client().isAuthenticated());
        // The app session then changes to Ada while messaging is still signed in as Grace.
        BaseSessionState.getInstance().signIn("token-ada", new User(7, "Ada", "Byron"));
        // Checks Ada in to guide 42; the callback is ignored and the test waits on the recorded
        // attendance instead.
        new CheckInAction(activity, 42).run(new ActionResponseCallback() {
            @Override public void onError(ErrorResponse error) { }
            @Override public void onError() { }
            @Override public void onSuccess() { }
        });
        until(() -> CurrentUserAttendingEvents.getInstance().getAttendance(42));

        SendMessageRequest request = new SendMessageRequest(activity, 42);
        request.setUser(new User(13, "Katherine", "Johnson"));
        // Expected to sign Grace out of messaging, sign Ada in and open the conversation already
        // seeded with Katherine rather than a new one.
        request.executeAction();
        // peek leaves the started intent in place for the get below.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("layer:///conversations/" + katherine, chat.getParcelableExtra("conversation_id").toString());
        request.cleanUp();
    }

    @Test
    public void messageThisUserSignsUpChecksInSignsInAndOpensTheChat() throws Exception {
        activity = open(Robolectric.buildActivity(ContainerActivity.class));
        // With no one signed in, the request first asks the user to check in before messaging.
        BaseSessionState.getInstance().signOut();
        SendMessageRequest request = new SendMessageRequest(activity, 42);
        request.setUser(new User(13, "Katherine", "Johnson"));
        request.executeAction();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.CHECK_IN_TO_MESSAGE), shadowOf(dialog).getMessage().toString());
        // Confirming starts SignUpForkActivity for a result with request code 12.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignUpForkActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(12, signUp.requestCode);
        // Robolectric also lists a start for result among plain starts; taking it here leaves only
        // a later start for the wait below to see.
        shadowOf(activity).getNextStartedActivity();

        BaseSessionState.getInstance().signIn("token-ada", new User(7, "Ada", "Byron"));
        // Delivers RESULT_OK as if sign-up had finished after Ada signed in; the request then
        // carries on by itself.
        shadowOf(activity).receiveResult(signUp.intent, Activity.RESULT_OK, null);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        BackendServer backend = LauncherApplication.backend;
        // The request checked user 7 in to guide 42 before opening the chat.
        assertTrue(backend.checkedIn(42).contains(7));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Conversation conversation = client().getConversation((Uri) chat.getParcelableExtra("conversation_id"));
        // The chat's conversation includes Katherine, user 13, as a participant.
        assertTrue(conversation.getParticipants().contains(new com.calroto.sdk.messaging.Identity("13")));
        request.cleanUp();
    }
}
