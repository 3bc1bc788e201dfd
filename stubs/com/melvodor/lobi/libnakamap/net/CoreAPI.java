// Stand-in for the chat SDK's core API client: answers from the in-memory ChatService, with the
// sender named by the "token" parameter.
package com.melvodor.lobi.libnakamap.net;

import android.content.Context;
import android.util.Log;

import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.utils.GroupValueUtils;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.sdk.LobiCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoreAPI {
    public abstract static class DefaultAPICallback {
        protected final Context context;

        public DefaultAPICallback(Context context) {
            this.context = context;
        }

        public abstract void onResponse(Object response);

        public void onError(int code, String message) {
            Log.w("CoreAPI", "error " + code + ": " + message);
        }
    }

    private interface Request {
        Object answer(ChatService.User sender) throws ChatService.Error;
    }

    private static void request(Map<String, String> params, DefaultAPICallback callback, Request request) {
        LobiCore.assertSetup();
        Object response;
        try {
            synchronized (ChatService.class) {
                response = request.answer(ChatService.sender(params.get("token")));
            }
        } catch (ChatService.Error e) {
            callback.onError(e.code, e.getMessage());
            return;
        }
        callback.onResponse(response);
    }

    public static void getGroup(final Map<String, String> params, DefaultAPICallback callback) {
        request(params, callback, sender -> new APIRes.GetGroup(ChatService.groupByUid(params.get("uid")).toValue()));
    }

    public static void getGroupWithExIdV2(final Map<String, String> params, DefaultAPICallback callback) {
        request(params, callback, sender -> new APIRes.GetGroup(ChatService.group(params.get("group_ex_id")).toValue()));
    }

    /** Joins the group; an unknown external id makes a new group when a name is sent, else 400. */
    public static void postGroupJoinWithExId(final Map<String, String> params, DefaultAPICallback callback) {
        request(params, callback, sender -> {
            String exId = params.get("group_ex_id");
            ChatService.Group group = ChatService.findGroup(exId);
            if (group == null) {
                if (params.get("name") == null) {
                    throw new ChatService.Error(400, "unknown group " + exId + " and no name to make it");
                }
                group = ChatService.createGroup(exId, params.get("name"), sender);
            }
            group.unread.putIfAbsent(sender.uid, 0);
            return new APIRes.PostGroupJoinWithExId(group.toValue());
        });
    }

    /** The groups with an external id that the user "uid" is a member of, each with its role. */
    public static void getMeProfileVisibleGroups(final Map<String, String> params, DefaultAPICallback callback) {
        request(params, callback, sender -> {
            ChatService.User user = ChatService.userByUid(params.get("uid"));
            List<Pair<GroupDetailValue, String>> groupDetails = new ArrayList<>();
            for (ChatService.Group group : ChatService.groups()) {
                if (group.exId != null && group.unread.containsKey(user.uid)) {
                    groupDetails.add(new Pair<>(GroupValueUtils.convertToGroupDetailValue(group.toValue()),
                            user.uid.equals(group.leader) ? "leader" : "member"));
                }
            }
            return new APIRes.GetMeProfileVisibleGroups(groupDetails);
        });
    }
}
