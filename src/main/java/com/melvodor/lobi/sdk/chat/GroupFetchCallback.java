/*
 * Ends the 1-on-1 flow after the group fetch. The reply is converted to a detail value, and its
 * uid and the value are bundled for the chat path. Only after that screen is started does the
 * parent's callback get code 0 and the JSON saved from the earlier step.
 */
package com.melvodor.lobi.sdk.chat;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.GroupValueUtils;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.sdk.activity.RootActivity;

import org.json.JSONObject;

/**
 * Opens the fetched group's chat, then reports success to the 1-on-1 creator's callback with the
 * saved JSON; a failed fetch reports 101.
 */
class GroupFetchCallback extends CoreAPI.DefaultAPICallback
{

    final Create1on1GroupCallback parent;
    final JSONObject json;

	GroupFetchCallback(Create1on1GroupCallback parent, Context context, JSONObject json)
	{
		super(context);
		this.parent = parent;
		this.json = json;
	}

	public void onGroupFetched(APIRes.GetGroup response)
	{
		final GroupDetailValue group = GroupValueUtils.convertToGroupDetailValue(response.group);
        final Bundle params = new Bundle();
        params.putString("gid", group.getUid());
        params.putParcelable("GroupDetailValue", group);
        RootActivity.startActivity("/grouplist/chat", params);
		// The callback is read from the parent's field at call time, not stored here, so it is
		// whatever Create1on1GroupCallback was built with.
		this.parent.callback.onResult(0, json);
	}

	@Override
	public void onError(int code, String message)
	{
		super.onError(code, message);
		this.parent.callback.onResult(101, null);
	}

	@Override
	public void onResponse(Object response)
	{
		this.onGroupFetched((APIRes.GetGroup) response);
	}
}
