/*
 * Tests LobiChatModule. The profile view is attached to a real fragment and checked for its rows,
 * the row click and the link. overrideRouting is checked on intents with and without target
 * extras. The paths registered at startup are checked to open their screens, and the module's
 * version name is checked. Screens are read through the base class's started-intent helpers.
 */
package com.melvodor.lobi.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.value.ProfileValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.activity.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LobiChatModuleTest extends ChatTestBase {

    public static class ProfileScreen extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // An empty FrameLayout gives ProfileView a ViewGroup to append its layout to.
            return new FrameLayout(getActivity());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void profileViewListsThePublicGroupsARowOpensItsChatAndTheLinkOpensTheList() throws Exception {
        String led = newGroupExId();
        String joined = newGroupExId();
        // Fay leads "Fay's club" and opens a one-on-one with Bob. Bob then creates "Bob's club"
        // and adds Fay by her ex id, so Fay belongs to two clubs plus the one-on-one group.
        UserValue fay = signIn("Fay", "fay-" + led);
        Result result = new Result();
        LobiChatAPI.postGroupJoinWithExId(led, "Fay's club", result);
        LobiChat.create1on1GroupWithUserExternalId("bob", result);
        signIn("Bob", "bob");
        LobiChatAPI.postGroupJoinWithExId(joined, "Bob's club", result);
        LobiChatAPI.joinGroupWithExternalId(joined, "fay-" + led, result);
        // Drains the chat screen opened by the one-on-one creation.
        started();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProfileScreen screen = new ProfileScreen();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commit();
        // Runs the commit now, so the fragment has its view before getProfileView appends to it.
        host.getSupportFragmentManager().executePendingTransactions();
        LobiChatModule.getProfileView(new ProfileValue(fay), screen, host, true, "profile");

        ViewGroup shown = (ViewGroup) screen.getView();
        // ProfileView appends its layout after any existing children, so it is the last child.
        ViewGroup profile = (ViewGroup) shown.getChildAt(shown.getChildCount() - 1);
        ViewGroup rows = (ViewGroup) profile.getChildAt(1);
        // Only the two clubs are listed, in this order, even though Fay also belongs to the
        // one-on-one group. Her role differs in each club.
        assertEquals(2, rows.getChildCount());
        assertEquals("Fay's club", text(rows.getChildAt(0), R.id.lobi_group_public_list_item_name));
        assertEquals("leader", text(rows.getChildAt(0), R.id.lobi_group_public_list_item_role));
        assertEquals("member", text(rows.getChildAt(1), R.id.lobi_group_public_list_item_role));

        rows.getChildAt(1).performClick();
        Intent chat = startedScreen();
        assertEquals("ChatActivity", screenName(chat));
        // The regex picks the name out of text such as "GroupDetailValue(g7, Bob's club)" and
        // drops the rest of the screen's text.
        assertEquals("Bob's club", shown(open(chat)).replaceAll("(?s).*GroupDetailValue\\(g\\d+, ([^)]*)\\).*", "$1"));

        // Child 0 is the link. It opens the public groups path for the profile user, not the
        // viewer Bob.
        profile.getChildAt(0).performClick();
        Intent list = startedScreen();
        assertEquals("/profile/public_groups", list.getStringExtra("path"));
        assertEquals(fay.getUid(), list.getStringExtra("EXTRA_USER_UID"));
        assertEquals("Fay", list.getStringExtra("EXTRA_USER_NAME"));
    }

    @Test
    public void overrideRoutingPrefersJoinOverPeekAndLeavesOtherIntentsAlone() {
        // With both extras present, the join target wins, giving create mode with "join-1".
        Intent both = new Intent().putExtra("target_peek_group_exid", "peek-1").putExtra("target_join_group_exid", "join-1");
        assertTrue(LobiChatModule.overrideRouting(both));
        Intent chat = startedScreen();
        assertEquals("create", chat.getStringExtra("mode"));
        assertEquals("join-1", chat.getStringExtra("group_ex_id"));

        assertFalse(LobiChatModule.overrideRouting(new Intent()));
        // Without target extras, the result is false and nothing starts, even when the intent
        // carries a path.
        assertFalse(LobiChatModule.overrideRouting(new Intent().putExtra("path", "/grouplist")));
        assertTrue(started().isEmpty());
    }

    @Test
    public void registeredPathsOpenTheirScreensAndVersionName() throws Exception {
        RootActivity.startActivity("/community");
        // routedFrom opens the root screen and returns the one screen it then starts.
        assertEquals("CommunityActivity", screenName(routedFrom(startedScreen())));
        RootActivity.startActivity("/community/search");
        assertEquals("SearchCommunityActivity", screenName(routedFrom(startedScreen())));
        assertEquals("5.2.1", LobiChatModule.versionName());
    }

    private static Intent routedFrom(Intent root) throws Exception {
        open(root);
        return startedScreen();
    }
}
