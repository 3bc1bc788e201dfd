/*
 * Tests the LobiChat entry points as seen through the screens they start. Most calls start
 * RootActivity, which finishes itself after starting the real target. routed checks that and
 * returns the target. The cases cover one-on-one creation, opening and peeking a chat, posting a
 * message, which passes through the terms screen when terms are not accepted, group lists, and
 * invitation URLs. Alice is the acting user unless a test signs in someone else.
 */
package com.melvodor.lobi.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LobiChatTest extends ChatTestBase {

    /** Opens the root screen that a call started, and gives the one screen that it routes to. */
    private static Intent routed(Intent root) throws Exception {
        assertEquals("RootActivity", screenName(root));
        // A root screen that is finishing after creation has already handed on to its target.
        assertTrue(open(root).isFinishing());
        return startedScreen();
    }

    private static String makeGroup(String name) {
        String exId = newGroupExId();
        Result result = new Result();
        // Created as Alice, who becomes the group's leader.
        LobiChatAPI.postGroupJoinWithExId(exId, name, result);
        assertEquals(0, result.code);
        return exId;
    }

    @Test
    public void create1on1GroupOpensTheNewGroupsChatAndReportsZeroWithTheResponse() throws Exception {
        Result result = new Result();
        LobiChat.create1on1GroupWithUserExternalId("bob", result);
        // The code is reported as 0 with the response body, and the chat opened for the new group
        // is named after the other user, Bob.
        assertEquals(0, result.code);
        String gid = result.body.getString("uid");
        Intent chat = routed(startedScreen());
        assertEquals("ChatActivity", screenName(chat));
        assertEquals(gid, chat.getStringExtra("gid"));
        assertEquals("Bob", ((GroupDetailValue) chat.getParcelableExtra("GroupDetailValue")).getName());

        LobiChat.create1on1GroupWithUserExternalId("nobody", result);
        // An unknown user ends with 101 before any fetch, so no screen starts.
        assertEquals(101, result.code);
        assertTrue(started().isEmpty());

        Result failedFetch = new Result();
        // Code 0 with a uid that cannot be fetched passes the fetch's 101 on to the caller, and no
        // chat is opened.
        new Create1on1GroupCallback(failedFetch).onResult(0, new JSONObject().put("uid", "no-such-group"));
        assertEquals(101, failedFetch.code);
        assertTrue(started().isEmpty());
    }

    @Test
    public void openChatWithGroupExternalIdAndGroupIdHandOnToTheCreateChatScreen() throws Exception {
        LobiChat.openChatWithGroupExternalId("guild-1", "Guild");
        Intent chat = routed(startedScreen());
        assertEquals("ChatActivity", screenName(chat));
        assertEquals("create", chat.getStringExtra("mode"));
        assertEquals("guild-1", chat.getStringExtra("group_ex_id"));
        assertEquals("Guild", chat.getStringExtra("group_name"));

        // The id goes in as the group ex id, and no name is set.
        LobiChat.openChatWithGroupID("guild-2");
        chat = routed(startedScreen());
        assertEquals("guild-2", chat.getStringExtra("group_ex_id"));
        assertNull(chat.getStringExtra("group_name"));
    }

    @Test
    public void messageWaitsOnTheTermsThenJoinsAndOpensTheEditorOrWithoutMessageTheChat() throws Exception {
        String exId = makeGroup("Club");
        LobiChat.openChatWithGroupExternalIdWithMessage(exId, "Hello!");
        Intent root = startedScreen();
        // The terms flag is false from setup, so the root screen keeps the group and message as
        // pending instead of routing.
        assertEquals(exId, root.getStringExtra("pending_group_ex_id"));
        assertEquals("Hello!", root.getStringExtra("pending_message"));
        Activity terms = open(root);
        assertFalse(terms.isFinishing());
        ViewGroup content = terms.findViewById(android.R.id.content);
        ((Button) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).performClick();
        assertTrue(AccountDatastore.getValue("hasAcceptedTermsOfUse", Boolean.FALSE));
        List<Intent> screens = started();
        // Accepting restarts the root at "/" and then opens the editor with the pending message
        // and the fetched group.
        assertEquals("RootActivity", screenName(screens.get(0)));
        assertEquals("/", screens.get(0).getStringExtra("path"));
        Intent editor = screens.get(1);
        assertEquals("/chat/edit", editor.getStringExtra("path"));
        assertEquals("Hello!", editor.getStringExtra("EXTRA_MESSAGE"));
        assertEquals("Club", ((GroupDetailValue) editor.getParcelableExtra("EXTRA_GROUP_DETAIL_VALUE")).getName());
        assertTrue(shown(open(editor)).startsWith("ScreenActivity\nEXTRA_GROUP_DETAIL_VALUE: GroupDetailValue("));

        LobiChat.openChatWithGroupExternalIdWithMessage(exId, "");
        // Terms are now accepted, so an empty message opens the chat as the second started screen.
        Intent chat = started().get(1);
        assertEquals("ChatActivity", screenName(chat));
        assertEquals("/grouplist/chat", chat.getStringExtra("path"));
    }

    @Test
    public void messageToAnUnknownGroupWithoutNameOpensTheGroupListFlagged() throws Exception {
        // Accepting the terms up front skips the terms screen, so the root routes at once.
        AccountDatastore.setValue("hasAcceptedTermsOfUse", Boolean.TRUE);
        LobiChat.openChatWithGroupExternalIdWithMessage(newGroupExId(), "Hi");
        Intent list = routed(startedScreen());
        assertEquals("GroupListActivity", screenName(list));
        assertTrue(list.getBooleanExtra("tried_to_open_invalid_group_exid_without_name", false));
    }

    @Test
    public void peekChatOpensThePeekChatScreen() throws Exception {
        LobiChat.peekChatWithGroupExternalId("guild-1");
        Intent chat = routed(startedScreen());
        assertEquals("ChatActivity", screenName(chat));
        assertEquals("peek", chat.getStringExtra("mode"));
        assertEquals("guild-1", chat.getStringExtra("group_ex_id"));
    }

    @Test
    public void presentGroupListOpensTheGroupListAndPrivateOpensItsPrivateTab() throws Exception {
        LobiChat.presentGroupList();
        assertEquals("GroupListActivity", screenName(routed(startedScreen())));
        // The private list starts directly, without the root screen, and carries the private-tab
        // extra.
        LobiChat.presentGroupListWithGroupListType(LobiChat.GroupListType.Private);
        Intent list = startedScreen();
        assertEquals("GroupListActivity", screenName(list));
        assertEquals("GroupListActivity\nopen_private_tab: true\npath: /grouplist", shown(open(list)));
    }

    @Test
    public void showInvitationRoutesInviteUrlsAndSendsOtherUrlsToAViewer() {
        String invite = "https://lobi.co/invite/abc123";
        // An invite URL starts the root at "/" and then the invitation screen with the URL.
        assertTrue(LobiChat.showInvitation(invite));
        List<Intent> screens = started();
        assertEquals("/", screens.get(0).getStringExtra("path"));
        assertEquals("/invitation", screens.get(1).getStringExtra("path"));
        assertEquals(invite, screens.get(1).getStringExtra("EXTRA_URL"));

        AccountDatastore.setCurrentUser(null);
        // With no current user, only the invitation screen starts.
        assertTrue(LobiChat.showInvitation(invite));
        assertEquals("/invitation", startedScreen().getStringExtra("path"));

        // A trailing slash makes the URL no longer count as an invite. The call returns false and
        // opens the URL in a viewer instead.
        assertFalse(LobiChat.showInvitation(invite + "/"));
        Intent viewer = startedScreen();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse(invite + "/"), viewer.getData());
    }
}
