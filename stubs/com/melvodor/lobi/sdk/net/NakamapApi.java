// Stand-in for the chat SDK's API client: each call checks the set-up and the current user's
// token, then changes or reads the in-memory ChatService and answers 0 with a JSON body or 101.
package com.melvodor.lobi.sdk.net;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.ChatService;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.LobiCoreAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NakamapApi {
    public interface Request {
        JSONObject answer(ChatService.User sender) throws ChatService.Error, JSONException;
    }

    public static void request(LobiCoreAPI.APICallback callback, Request request) {
        LobiCore.assertSetup();
        UserValue me = AccountDatastore.getCurrentUser();
        JSONObject body;
        try {
            synchronized (ChatService.class) {
                body = request.answer(ChatService.sender(me == null ? null : me.getToken()));
            }
        } catch (ChatService.Error e) {
            callback.onResult(101, errorBody(e));
            return;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResult(0, body);
    }

    public static JSONObject errorBody(ChatService.Error e) {
        try {
            return new JSONObject().put("status", e.code).put("error", e.getMessage());
        } catch (JSONException x) {
            throw new IllegalStateException(x);
        }
    }

    private static List<ChatService.User> users(List<?> externalIds) throws ChatService.Error {
        List<ChatService.User> users = new ArrayList<>();
        for (Object exId : externalIds) {
            users.add(ChatService.user((String) exId));
        }
        return users;
    }

    /** Opens the one-on-one group of the current user and that user, making it on first use. */
    public static void create1on1GroupWithUserExternalId(final String userExternalId, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            ChatService.User other = ChatService.user(userExternalId);
            if (other == sender) {
                throw new ChatService.Error(400, "a one-on-one group needs another user");
            }
            for (ChatService.Group group : ChatService.groups()) {
                if (group.exId == null && group.unread.size() == 2 && group.unread.containsKey(sender.uid)
                        && group.unread.containsKey(other.uid)) {
                    return group.toJson();
                }
            }
            ChatService.Group group = ChatService.createGroup(null, other.name, sender);
            group.unread.put(other.uid, 0);
            return group.toJson();
        });
    }

    public static void addFriendsWithExternalIDs(final List externalIds, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            for (ChatService.User friend : users(externalIds)) {
                sender.friends.add(friend.uid);
            }
            return new JSONObject().put("friends", new JSONArray(sender.friends));
        });
    }

    public static void removeFriendWithExternalID(final String userExId, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            if (!sender.friends.remove(ChatService.user(userExId).uid)) {
                throw new ChatService.Error(404, userExId + " is not a friend");
            }
            return new JSONObject().put("friends", new JSONArray(sender.friends));
        });
    }

    public static void addUsersWithExternalIDs(final String groupExId, final List userExIds, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            ChatService.Group group = ChatService.group(groupExId).member(sender);
            for (ChatService.User user : users(userExIds)) {
                group.unread.putIfAbsent(user.uid, 0);
            }
            return group.toJson();
        });
    }

    public static void joinGroupWithExternalID(final String groupExId, final String userExId, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            ChatService.Group group = ChatService.group(groupExId);
            group.unread.putIfAbsent(ChatService.user(userExId).uid, 0);
            return group.toJson();
        });
    }

    public static void kickUserWithExternalID(final String groupExId, final String userExId, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            ChatService.Group group = ChatService.group(groupExId).ledBy(sender);
            ChatService.User user = ChatService.user(userExId);
            if (user == sender || group.unread.remove(user.uid) == null) {
                throw new ChatService.Error(403, userExId + " can't be kicked from " + group.name);
            }
            return group.toJson();
        });
    }

    /** The current user leaves the group; its leader must hand the lead on first. */
    public static void partGroupWithExternalID(final String groupExId, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            ChatService.Group group = ChatService.group(groupExId).member(sender);
            if (sender.uid.equals(group.leader)) {
                throw new ChatService.Error(403, "the leader can't leave " + group.name);
            }
            group.unread.remove(sender.uid);
            return group.toJson();
        });
    }

    public static void changeLeaderWithExternalID(final String groupExId, final String userExId, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            ChatService.Group group = ChatService.group(groupExId).ledBy(sender);
            ChatService.User user = ChatService.user(userExId);
            group.member(user).leader = user.uid;
            return group.toJson();
        });
    }

    public static void deleteGroupWithExternalID(final String groupExId, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            ChatService.Group group = ChatService.group(groupExId).ledBy(sender);
            ChatService.deleteGroup(group);
            return group.toJson();
        });
    }

    public static void updateGroupWithExternalID(final String groupExId, final String name, final String description,
            LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            ChatService.Group group = ChatService.group(groupExId).ledBy(sender);
            if (name != null) {
                group.name = name;
            }
            if (description != null) {
                group.description = description;
            }
            return group.toJson();
        });
    }

    /** Adds the chat, with the image's file name when one is sent, and counts it unread for the other members. */
    public static void postChatWithGroupExternalId(final String groupExId, final String message, final File image,
            LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            ChatService.Group group = ChatService.group(groupExId).member(sender);
            if (image != null && !image.isFile()) {
                throw new ChatService.Error(400, "no image at " + image);
            }
            JSONObject chat = new JSONObject().put("id", group.uid + "-" + (group.chats.size() + 1))
                    .put("user", sender.uid).put("message", message).put("image", image == null ? null : image.getName());
            group.chats.add(chat);
            for (String member : group.unread.keySet()) {
                if (!member.equals(sender.uid)) {
                    group.unread.put(member, group.unread.get(member) + 1);
                }
            }
            return chat;
        });
    }

    public static void getUnreadChatCountWithExternalID(final String groupExId, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> new JSONObject().put("count",
                ChatService.group(groupExId).member(sender).unread.get(sender.uid)));
    }

    public static void askStampUnlocked(final String stampId, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> new JSONObject().put("stamp_id", stampId).put("unlocked", sender.stamps.contains(stampId)));
    }

    public static void unlockStamp(final String stampId, LobiCoreAPI.APICallback callback) {
        request(callback, sender -> {
            sender.stamps.add(stampId);
            return new JSONObject().put("stamp_id", stampId).put("unlocked", true);
        });
    }
}
