// Stand-in for the chat service: one in-memory service that keeps users, friends, groups by
// external id (name, description, leader, members, chats, unread counts per member) and unlocked
// stamps. Its clients (NakamapApi, CoreAPI, LobiCoreAPI) hold its lock while they use it.
package com.melvodor.lobi.libnakamap.net;

import com.melvodor.lobi.libnakamap.value.GroupValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatService {
    public static final String STREAM_HOST = "localhost";

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static int lastId = 0;

    /** An answer other than success: 400 bad request, 401 unknown token, 403 not allowed, 404 unknown. */
    public static final class Error extends Exception {
        public final int code;

        public Error(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final class User {
        public final String uid = "u" + (++lastId);
        public final String token = UUID.randomUUID().toString();
        public final String exId;
        public String name;
        public final Set<String> friends = new LinkedHashSet<>();
        public final Set<String> stamps = new HashSet<>();

        User(String exId, String name) {
            this.exId = exId;
            this.name = name;
        }

        public JSONObject toJson() throws JSONException {
            return new JSONObject().put("uid", uid).put("ex_id", exId).put("name", name);
        }
    }

    public static final class Group {
        public final String uid = "g" + (++lastId);
        public final String exId;
        public String name;
        public String description = "";
        public String leader;
        /** Members by uid, each with the count of chats it has not read. */
        public final Map<String, Integer> unread = new LinkedHashMap<>();
        public final List<JSONObject> chats = new ArrayList<>();

        Group(String exId, String name, User leader) {
            this.exId = exId;
            this.name = name;
            this.leader = leader.uid;
            unread.put(leader.uid, 0);
        }

        public Group member(User user) throws Error {
            if (!unread.containsKey(user.uid)) {
                throw new Error(403, user.exId + " is not a member of " + name);
            }
            return this;
        }

        public Group ledBy(User user) throws Error {
            if (!user.uid.equals(leader)) {
                throw new Error(403, user.exId + " is not the leader of " + name);
            }
            return this;
        }

        public GroupValue toValue() {
            return new GroupValue(uid, name, STREAM_HOST);
        }

        public JSONObject toJson() throws JSONException {
            return new JSONObject().put("uid", uid).put("ex_id", exId).put("name", name)
                    .put("description", description).put("leader", leader)
                    .put("members", new JSONArray(unread.keySet())).put("stream_host", STREAM_HOST);
        }
    }

    /** Signs in the user with this external id, creating it first if it is new. */
    public static User signup(String name, String exId) throws Error {
        if (exId == null || exId.isEmpty()) {
            throw new Error(400, "no external id");
        }
        User user = findUser(exId);
        if (user == null) {
            user = new User(exId, name);
            users.put(user.uid, user);
        }
        user.name = name;
        return user;
    }

    public static User sender(String token) throws Error {
        for (User user : users.values()) {
            if (user.token.equals(token)) {
                return user;
            }
        }
        throw new Error(401, "unknown token");
    }

    /** The user with this external id, or null. */
    private static User findUser(String exId) {
        for (User user : users.values()) {
            if (user.exId.equals(exId)) {
                return user;
            }
        }
        return null;
    }

    public static User user(String exId) throws Error {
        User user = findUser(exId);
        if (user == null) {
            throw new Error(404, "unknown user " + exId);
        }
        return user;
    }

    public static User userByUid(String uid) throws Error {
        User user = users.get(uid);
        if (user == null) {
            throw new Error(404, "unknown user " + uid);
        }
        return user;
    }

    /** The group with this external id, or null. */
    public static Group findGroup(String exId) {
        for (Group group : groups.values()) {
            if (exId != null && exId.equals(group.exId)) {
                return group;
            }
        }
        return null;
    }

    public static Group group(String exId) throws Error {
        Group group = findGroup(exId);
        if (group == null) {
            throw new Error(404, "unknown group " + exId);
        }
        return group;
    }

    public static Group groupByUid(String uid) throws Error {
        Group group = groups.get(uid);
        if (group == null) {
            throw new Error(404, "unknown group " + uid);
        }
        return group;
    }

    /** A new group led by its creator; a one-on-one group has no external id. */
    public static Group createGroup(String exId, String name, User leader) {
        Group group = new Group(exId, name, leader);
        groups.put(group.uid, group);
        return group;
    }

    public static void deleteGroup(Group group) {
        groups.remove(group.uid);
    }

    public static List<Group> groups() {
        return new ArrayList<>(groups.values());
    }
}
