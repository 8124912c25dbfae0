/*
 * Robolectric tests of the complaint chat screen against the seeded test server. open logs in as
 * the parent, replays a complaints notification through fcm.activity and starts the chat screen
 * from the intent it produces, then waits for the two seed messages. Helpers read rows of the
 * message list, their side and text, and type and send a message. Other tests stop the server,
 * change its data or make it answer a tag with non-JSON, then check toasts, row count and list
 * state.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import appcontrollers.appconfig;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {

    private ComplaintChatActivity screen;

    /** Opens complaint 1 as the parent, the way a complaints notification does. */
    private void open() throws Exception {
        // Only the login's side effects are needed; the home intent it returns is ignored.
        logIn("parent", "parent123");
        Intent push = new Intent().putExtra("tag", "complaints").putExtra("type", "1").putExtra("id", "1");
        fcm.activity trampoline = Robolectric.buildActivity(fcm.activity.class, push).create().get();
        // The trampoline is only created, not resumed; the intent it starts opens the chat screen.
        screen = Robolectric.buildActivity(ComplaintChatActivity.class, nextStarted(trampoline)).setup().get();
        // Waits until the seed's two messages are listed and the header's subject is filled.
        waitFor(() -> count() == 2 && text(R.id.subject).length() > 0);
    }

    private int count() {
        RecyclerView list = screen.findViewById(R.id.inboxlist);
        // Before the first reply sets an adapter, the count is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        RecyclerView list = screen.findViewById(R.id.inboxlist);
        // A row exists only after layout, so this runs the main looper until it does.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int side(View row) {
        // Masks off the vertical bits so only START or END is compared. The user's own messages
        // sit at END and the other person's at START.
        return ((LinearLayout) row).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    private static String message(View row) {
        return ((TextView) row.findViewById(R.id.comment)).getText().toString();
    }

    private void send(String message) {
        ((EditText) screen.findViewById(R.id.messageEditText)).setText(message);
        screen.findViewById(R.id.send_button).performClick();
    }

    @Test
    public void opensWithHeaderAndMessages() throws Exception {
        open();
        assertEquals("Mary Thomas", text(R.id.name));
        assertEquals("Transport", text(R.id.category));
        assertEquals("The bus on route 3 has been late every morning this week.", text(R.id.comment));
        assertEquals("Open", text(R.id.status));
        assertEquals(screen.getResources().getColor(R.color.thom_green), ((TextView) screen.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals(Gravity.END, side(row(0)));
        assertEquals("Is there any news about the bus?", message(row(0)));
        assertEquals(Gravity.START, side(row(1)));
        assertEquals("Grace Paul", ((TextView) row(1).findViewById(R.id.name)).getText().toString());
        ExpandableLayout details = screen.findViewById(R.id.expandable_layout_0);
        screen.findViewById(R.id.expand_button).performClick();
        assertTrue(details.isExpanded());
        screen.findViewById(R.id.expand_button).performClick();
        assertFalse(details.isExpanded());
    }

    @Test
    public void tapChoosesNothingAndSendAddsMessage() throws Exception {
        open();
        // A short tap must not load the message into the edit box; only a long press does.
        row(0).findViewById(R.id.bubble).performClick();
        assertEquals("", text(R.id.messageEditText));
        send("Thank you");
        waitFor(() -> count() == 3);
        assertEquals("Thank you", message(row(2)));
        assertEquals(Gravity.END, side(row(2)));
        assertEquals("", text(R.id.messageEditText));
    }

    @Test
    public void longPressedEditFailsThenSentAgainChangesIt() throws Exception {
        open();
        row(0).findViewById(R.id.bubble).performLongClick();
        assertEquals("Is there any news about the bus?", text(R.id.messageEditText));
        // With the server down the edit fails. Restarting needs api_url set again, because
        // start(0) picks a free port.
        server.stop();
        send("Any news on route 3?");
        waitFor(() -> screen.getString(R.string.no_network_connection).equals(ShadowToast.getTextOfLatestToast()));
        appconfig.api_url = server.start(0);
        screen.findViewById(R.id.send_button).performClick();
        // The retried send must change row 0 in place rather than add a row, and must mark its
        // bubble.
        waitFor(() -> message(row(0)).equals("Any news on route 3?"));
        assertEquals(2, count());
        int marked = ((ColorDrawable) row(0).findViewById(R.id.bubble).getBackground()).getColor();
        assertEquals(screen.getResources().getColor(R.color.chat_marked), marked);
    }

    @Test
    public void emptyMessageSendsNothing() throws Exception {
        open();
        // The blank check happens before any request, so no spinner shows and the server still
        // holds two chats.
        send("");
        assertEquals(screen.getString(R.string.feedback_cannot_be_blank), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
        assertEquals(2, server.data.getJSONArray("chats").length());
    }

    @Test
    public void serverErrorShowsFieldMessage() throws Exception {
        open();
        // Spaces pass the screen's check, and the server's rejection message is shown as the
        // toast.
        send("   ");
        waitFor(() -> "Feedback cannot be blank.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, count());
    }

    /** Pulls the list down, as SwipeRefreshLayout does when the finger is lifted. */
    private void refresh() {
        ((SwipeRefreshLayout.OnRefreshListener) screen.getSupportFragmentManager().findFragmentById(android.R.id.content)).onRefresh();
    }

    /** Makes the server answer the tag with a page that is not JSON; returns its count of calls. */
    private int[] garble(String tag) {
        // An array, so the lambda can count the calls.
        int[] calls = {0};
        server.on(tag, (p, user) -> {
            calls[0]++;
            return "<html>Internal error</html>";
        });
        return calls;
    }

    @Test
    public void sendWithGarbledReplyTellsAndCanBeSentAgain() throws Exception {
        open();
        int[] calls = garble("add_chat");
        send("Thank you");
        waitFor(() -> screen.getString(R.string.error_sending).equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.send_button).performClick();
        // A second call proves the send button works again after the garbled reply.
        waitFor(() -> calls[0] == 2);
    }

    @Test
    public void editWithGarbledReplyTellsAndCanBeSentAgain() throws Exception {
        open();
        int[] calls = garble("update_chat");
        row(0).findViewById(R.id.bubble).performLongClick();
        send("Any news on route 3?");
        waitFor(() -> screen.getString(R.string.error_sending).equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.send_button).performClick();
        waitFor(() -> calls[0] == 2);
    }

    @Test
    public void failedRefreshKeepsListScrollable() throws Exception {
        open();
        server.stop();
        refresh();
        // Waits for two toasts after the failed refresh, then requires vertical scrolling to still
        // be enabled.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        RecyclerView list = screen.findViewById(R.id.inboxlist);
        assertTrue(list.getLayoutManager().canScrollVertically());
    }

    @Test
    public void refreshOfRemovedComplaintEmptiesTheList() throws Exception {
        open();
        // Removing the complaint from the server's data makes the refresh find nothing: the list
        // empties, one toast shows and the list stays enabled.
        server.data.getJSONArray("complaints").remove(0);
        refresh();
        RecyclerView list = screen.findViewById(R.id.inboxlist);
        waitFor(() -> count() == 0 && ShadowToast.shownToastCount() == 1);
        waitFor(() -> list.getChildCount() == 0);
        assertTrue(list.isEnabled());
    }
}
