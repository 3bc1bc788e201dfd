/*
 * Turns a group-fetch reply into an SDK result. onResponse casts the reply to GetGroup and reports
 * code 0 with no data. onError runs the default handling first and then reports 101.
 */
package com.melvodor.lobi.sdk.chat;

import android.content.Context;

import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.sdk.LobiCoreAPI;

final class FetchGroupCallback extends CoreAPI.DefaultAPICallback
{

	final LobiCoreAPI.APICallback callback;

	FetchGroupCallback(Context context, LobiCoreAPI.APICallback callback)
	{
		super(context);
		this.callback = callback;
	}

	public void onGroupFetched(APIRes.GetGroup response)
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
		this.onGroupFetched((APIRes.GetGroup) response);
	}
}
