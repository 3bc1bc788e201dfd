package com.melvodor.lobi.sdk.chat;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.LobiCoreAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * On success fetches the created group, and GroupFetchCallback opens its chat before reporting 0;
 * an error code goes straight to the caller's callback.
 */
final class Create1on1GroupCallback implements LobiCoreAPI.APICallback
{

	final LobiCoreAPI.APICallback callback;

	Create1on1GroupCallback(LobiCoreAPI.APICallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onResult(int responseCode, JSONObject json)
	{
		// A nonzero code means no group was made: the caller gets that code and body unchanged,
		// and no fetch or chat screen follows.
		if (responseCode != 0)
		{
			this.callback.onResult(responseCode, json);
			return;
		}
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", AccountDatastore.getCurrentUser().getToken());
		// The uid from the create response selects the group that is fetched and then opened.
		params.put("uid", json.optString("uid"));
		CoreAPI.getGroup(params, new GroupFetchCallback(this, LobiCore.sharedInstance().getContext(), json));
	}
}
