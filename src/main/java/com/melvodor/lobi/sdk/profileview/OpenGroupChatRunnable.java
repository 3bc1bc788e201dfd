/*
 * Finishes opening a group from the profile view once the GetGroup reply arrives. It converts the
 * group and, if that gives a value, caches it for the current user. It then routes to the chat
 * path with the group's stream host, uid and parcelled detail.
 */
package com.melvodor.lobi.sdk.profileview;

import android.os.Bundle;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.utils.GroupValueUtils;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;

class OpenGroupChatRunnable implements Runnable
{
	
    final APIRes.GetGroup response;
    final ProfileView.GroupCallback callback;

	OpenGroupChatRunnable(final ProfileView.GroupCallback callback, final APIRes.GetGroup response)
	{
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run()
	{
		// Dismissal comes before the null check, so the dialog closes whether or not the group
		// converts.
		this.callback.progressDialog.dismiss();
		final GroupDetailValue group = GroupValueUtils.convertToGroupDetailValue(this.response.group);

		// A null conversion leaves only the dialog dismissed: no screen opens and nothing is
		// reported.
		if (group != null)
		{
			TransactionDatastore.setGroupDetail(group, AccountDatastore.getCurrentUser().getUid());

			final Bundle bundle = new Bundle();
			bundle.putString("path", "/grouplist/chat");
			bundle.putString("streamHost", group.getStreamHost());
			bundle.putString("gid", group.getUid());
			bundle.putParcelable("GroupDetailValue", group);
			PathRouter.startPath(bundle);
		}
	}
}
