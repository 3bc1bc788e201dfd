/*
 * Drives LobiChatAPI against the chat service with the users set up by the base class, switching
 * the acting user with each signIn. One test walks a full flow and checks counts after each step:
 * friends, a group's life from creation to deletion, posts with and without an image, unread
 * counts, and stamps. The other test lists calls that the service refuses with 101, by user,
 * membership and leadership. ok demands code 0 and returns the body, while code returns whatever
 * code came back.
 */
package com.melvodor.lobi.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LobiChatAPITest extends ChatTestBase {

    /**
     * Lets each lambda pass a fresh Result to one API method.
     */
    private interface Call {
        void run(Result result);
    }

    private static JSONObject ok(Call call) {
        Result result = new Result();
        call.run(result);
        assertEquals(0, result.code);
        return result.body;
    }

    private static int code(Call call) {
        Result result = new Result();
        call.run(result);
        return result.code;
    }

    @Test
    public void everyCallReachesTheChatServiceAndChangesOrReadsItsState() throws Exception {
        signIn("Carol", "carol");
        // Carol now exists, and signing Alice in again makes her the acting user for the friend
        // and group calls.
        signIn("Alice", "alice");
        String g = newGroupExId();

        // Adding bob and carol gives 2 friends; removing carol leaves 1.
        assertEquals(2, ok(r -> LobiChatAPI.addFriendsWithExternalIds(Arrays.asList("bob", "carol"), r)).getJSONArray("friends").length());
        assertEquals(1, ok(r -> LobiChatAPI.removeFriendWithExternalId("carol", r)).getJSONArray("friends").length());

        ok(r -> LobiChatAPI.postGroupJoinWithExId(g, "Guild", r));
        ok(r -> LobiChatAPI.addGroupMembersWithExternalIds(g, Collections.singletonList("bob"), r));
        ok(r -> LobiChatAPI.joinGroupWithExternalId(g, "carol", r));
        // Alice, Bob and Carol make 3 members. Kicking Carol leaves 2, and the kick's answer
        // already shows the new name and description.
        assertEquals(3, ok(r -> LobiChatAPI.updateGroupWithExternalId(g, "Guild II", "Raids", r)).getJSONArray("members").length());
        JSONObject kicked = ok(r -> LobiChatAPI.kickUserWithExternalId(g, "carol", r));
        assertEquals("Guild II", kicked.getString("name"));
        assertEquals("Raids", kicked.getString("description"));
        assertEquals(2, kicked.getJSONArray("members").length());
        ok(r -> LobiChatAPI.fetchGroupWithExternalId(g, r));

        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        // Without a file, the post's image is null; with a file, the image is the file's name.
        assertTrue(ok(r -> LobiChatAPI.postChatWithGroupExternalId(g, "hi", null, r)).isNull("image"));
        assertEquals(image.getName(), ok(r -> LobiChatAPI.postChatWithGroupExternalId(g, "look", image, r)).getString("image"));

        // Alice hands leadership to Bob before leaving. As the next test shows, a leader who has
        // not done so is refused.
        ok(r -> LobiChatAPI.changeLeaderWithExternalId(g, "bob", r));
        ok(r -> LobiChatAPI.partGroupWithExternalId(g, r));
        signIn("Bob", "bob");
        // Bob sees 2 unread posts, Alice's "hi" and "look", in that one group. Across all groups,
        // 1 group has unread posts.
        assertEquals(2, ok(r -> LobiChatAPI.getUnreadGroupCount(g, r)).getInt("count"));
        assertEquals(1, ok(r -> LobiChatAPI.getUnreadGroupCount(r)).getInt("count"));
        assertEquals("Guild II", ok(r -> LobiChatAPI.deleteGroupWithExternalId(g, r)).getString("name"));
        // After deletion, fetching the same ex id is refused.
        assertEquals(101, code(r -> LobiChatAPI.fetchGroupWithExternalId(g, r)));

        // The stamp reads as locked until unlockStamp succeeds for the current user, Bob.
        assertFalse(ok(r -> LobiChatAPI.askUnlockStamp("stamp-1", r)).getBoolean("unlocked"));
        ok(r -> LobiChatAPI.unlockStamp("stamp-1", r));
        assertTrue(ok(r -> LobiChatAPI.askUnlockStamp("stamp-1", r)).getBoolean("unlocked"));
    }

    @Test
    public void theServiceAnswers101ToWhatItRefuses() {
        String g = newGroupExId();
        // Deriving Eve's ex id from the fresh group id makes her a new user on every run.
        String eve = "eve-" + g;
        signIn("Eve", eve);
        assertEquals(101, code(r -> LobiChatAPI.postGroupJoinWithExId(g, null, r)));
        ok(r -> LobiChatAPI.postGroupJoinWithExId(g, "Eve's", r));
        // Eve created the group and is still its leader, so her part is refused.
        assertEquals(101, code(r -> LobiChatAPI.partGroupWithExternalId(g, r)));
        assertEquals(101, code(r -> LobiChatAPI.postChatWithGroupExternalId(g, "hi", new File("/no/such.png"), r)));
        // One unknown id among the list is enough to refuse the whole add.
        assertEquals(101, code(r -> LobiChatAPI.addFriendsWithExternalIds(Arrays.asList("bob", "nobody"), r)));
        assertEquals(101, code(r -> LobiChatAPI.removeFriendWithExternalId("bob", r)));

        signIn("Bob", "bob");
        // Bob is not yet a member, so posting and reading the unread count are refused.
        assertEquals(101, code(r -> LobiChatAPI.postChatWithGroupExternalId(g, "hi", null, r)));
        assertEquals(101, code(r -> LobiChatAPI.getUnreadGroupCount(g, r)));
        ok(r -> LobiChatAPI.joinGroupWithExternalId(g, "bob", r));
        // After joining, Bob is only a member, so the leader-only calls below are still refused.
        assertEquals(101, code(r -> LobiChatAPI.updateGroupWithExternalId(g, "Bob's", null, r)));
        assertEquals(101, code(r -> LobiChatAPI.kickUserWithExternalId(g, eve, r)));
        assertEquals(101, code(r -> LobiChatAPI.deleteGroupWithExternalId(g, r)));
        assertEquals(101, code(r -> LobiChatAPI.changeLeaderWithExternalId(g, "bob", r)));

        // With no current user, even a stamp query is refused.
        AccountDatastore.setCurrentUser(null);
        assertEquals(101, code(r -> LobiChatAPI.askUnlockStamp("stamp-1", r)));
    }
}
