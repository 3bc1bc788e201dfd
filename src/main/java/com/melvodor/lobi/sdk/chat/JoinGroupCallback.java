/*
 * Turns a join-by-external-id reply into an SDK result. The reply is cast to PostGroupJoinWithExId
 * and yields code 0 with no data. An error passes through the default handling and then yields
 * 101.
 */
package com.melvodor.lobi.sdk.chat;

import android.content.Context;

import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.sdk.LobiCoreAPI;

final class JoinGroupCallback extends CoreAPI.DefaultAPICallback
{

	final LobiCoreAPI.APICallback callback;

	JoinGroupCallback(Context context, LobiCoreAPI.APICallback callback)
	{
		super(context);
		this.callback = callback;
	}

	public void onGroupJoined(APIRes.PostGroupJoinWithExId response)
	{
		this.callback.onResult(0, null);
	}

	@Override
	public void onError(int code, String message)
	{
		super.onError(code, message);
		this.callback.onResult(101, null);
	}

	@Override
	public void onResponse(Object response)
	{
		this.onGroupJoined((APIRes.PostGroupJoinWithExId) response);
	}
}
