/*
 * Static API facade for chat operations. Every method first calls LobiCore.assertSetup. Most then
 * pass the caller's callback straight to NakamapApi. Group fetch and join by external id instead
 * build a parameter map with the current user's token and call CoreAPI with a wrapper callback
 * that reports 0 or 101. The unread-count overloads differ in scope: with no group id the count
 * comes from UnreadGroupCounter, and with one it comes from NakamapApi.
 */
package com.melvodor.lobi.sdk.chat;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.LobiCoreAPI;
import com.melvodor.lobi.sdk.chat.unread.UnreadGroupCounter;
import com.melvodor.lobi.sdk.net.NakamapApi;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobiChatAPI
{
    public final static void addFriendsWithExternalIds(
            final List externalIds,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        // The callback goes straight to NakamapApi, so the result codes for this and the other
        // pass-through methods are set there, not by this package's wrappers.
        NakamapApi.addFriendsWithExternalIDs(externalIds, callback);
    }

    public final static void addGroupMembersWithExternalIds(
            final String groupExId,
            final List friendUids,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        // The list named friendUids is passed on as the user list for the group named by
        // groupExId.
        NakamapApi.addUsersWithExternalIDs(groupExId, friendUids, callback);
    }

    public final static void askUnlockStamp(
            final String stampId,
            LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        NakamapApi.askStampUnlocked(stampId, callback);
    }

    public final static void changeLeaderWithExternalId(
            final String groupExId,
            final String userExId,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        NakamapApi.changeLeaderWithExternalID(groupExId, userExId, callback);
    }

    public final static void deleteGroupWithExternalId(
            final String groupExId,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        NakamapApi.deleteGroupWithExternalID(groupExId, callback);
    }

    public final static void fetchGroupWithExternalId(
            final String externalId,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();

        final Map<String, String> params = new HashMap<String, String>();
        // A current user must exist, because its token is read directly before any request is
        // built.
        params.put("token", AccountDatastore.getCurrentUser().getToken());
        params.put("group_ex_id", externalId);
        // FetchGroupCallback reports 0 with null data on success and 101 on error, so the fetched
        // group details never reach the caller.
        CoreAPI.getGroupWithExIdV2(params, new FetchGroupCallback(LobiCore
                .sharedInstance().getContext(), callback));
    }

    public final static void getUnreadGroupCount(final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        // A new counter is created on each call, so nothing is shared between calls from here.
        new UnreadGroupCounter().fetch(callback);
    }

    public final static void getUnreadGroupCount(
            final String groupExId,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        // With a group external id, only that group's count is asked for, through NakamapApi
        // instead of UnreadGroupCounter.
        NakamapApi.getUnreadChatCountWithExternalID(groupExId, callback);
    }

    public final static void joinGroupWithExternalId(
            final String groupExId,
            final String userExId,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        // Unlike postGroupJoinWithExId, which joins as the token's user, this names the joining
        // user by external id.
        NakamapApi.joinGroupWithExternalID(groupExId, userExId, callback);
    }

    public final static void kickUserWithExternalId(
            final String groupExId,
            final String userExId,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        NakamapApi.kickUserWithExternalID(groupExId, userExId, callback);
    }

    public final static void partGroupWithExternalId(
            final String externalId,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        NakamapApi.partGroupWithExternalID(externalId, callback);
    }

    public final static void postChatWithGroupExternalId(
            final String groupExternalId,
            final String message,
            final File image,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        NakamapApi.postChatWithGroupExternalId(
                groupExternalId, message, image, callback
        );
    }

    /**
     * 指定したグループに指定したユーザーで参加する
     */
    public final static void postGroupJoinWithExId(
            final String groupExId,
            final String openGroupName,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        final Map<String, String> params = new HashMap<String, String>();
        // These are the same parameters as LobiChat's consented join branch, and a null
        // openGroupName leaves the name key out.
        params.put("token", AccountDatastore.getCurrentUser().getToken());
        params.put("group_ex_id", groupExId);
        if (openGroupName != null)
        {
            params.put("name", openGroupName);
        }
        // JoinGroupCallback, built with a null context, only reports 0 or 101 and opens no screen,
        // unlike the PostGroupJoinCallback used by LobiChat.
        CoreAPI.postGroupJoinWithExId(params, new JoinGroupCallback(null,
                callback));
    }

    public final static void removeFriendWithExternalId(
            final String userExId,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        NakamapApi.removeFriendWithExternalID(userExId, callback);
    }

    public final static void unlockStamp(
            final String stampId,
            LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        // The same arguments as askUnlockStamp, but sent to NakamapApi.unlockStamp.
        NakamapApi.unlockStamp(stampId, callback);
    }

    public final static void updateGroupWithExternalId(
            final String externalId,
            final String name,
            final String description,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        NakamapApi.updateGroupWithExternalID(externalId, name, description,
                callback);
    }
}
