/*
 * Handles the join-by-external-id reply used after terms consent. On success the group is
 * converted and cached in TransactionDatastore under the user's uid. The root path is then
 * started, followed by either the chat or, for a non-empty message, the chat editor prefilled with
 * that message. On a 400 error it opens the group list with an invalid-exid flag; other codes are
 * only logged, and super.onError is not called.
 */
package com.melvodor.lobi.sdk.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.GroupValueUtils;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.activity.RootActivity;

/**
 * 同意後のgroupJoin callback
 */
final class PostGroupJoinCallback extends CoreAPI.DefaultAPICallback
{

    final String message;
    final UserValue user;

	PostGroupJoinCallback(Context context, UserValue user, String message)
	{
		super(context);
		this.user = user;
		this.message = message;
	}

	public void onGroupJoined(APIRes.PostGroupJoinWithExId response)
    {
        Log.v("nakamap-sdk", "joined: " + response.group.getName());
        GroupDetailValue group = GroupValueUtils.convertToGroupDetailValue(response.group);
        // The detail is stored under the joining user's uid before any screen is started.
        TransactionDatastore.setGroupDetail(group, user.getUid());

        Bundle params = new Bundle();
        // isEmpty treats null and "" alike, so both take the plain chat path; only the editor path
        // also gets the parcelled group.
        if( TextUtils.isEmpty(message) )
        {
            params.putString("path", "/grouplist/chat");
        }
        else
        {
            params.putParcelable("EXTRA_GROUP_DETAIL_VALUE",
                    group);
            params.putString("path", "/chat/edit");
        }
        params.putString("streamHost",
                response.group.getStreamHost());
        params.putString("gid", response.group.getUid());
        // EXTRA_MESSAGE is put on both paths, even when it is null or empty.
        params.putString("EXTRA_MESSAGE", message);
        
        // The root path is started first and the target path second, so the two starts happen in
        // that order.
        PathRouter.startPath("/");

        PathRouter.startPath(params);
    }

    @Override
    public void onError(int code, String message)
    {
        Log.v("nakamap-sdk", "onError!!: " + code + " " + message);
        switch (code)
        {
        case 400:
            Bundle params = new Bundle();
            params.putBoolean(
                    "tried_to_open_invalid_group_exid_without_name",
                    true);
            RootActivity.startActivity("/grouplist", params);
            break;
        default:
            break;
        }
    }

	@Override
	public void onResponse(Object response)
	{
		this.onGroupJoined((APIRes.PostGroupJoinWithExId) response);
	}
}
