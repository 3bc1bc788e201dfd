/*
 * Renders a user's visible groups into the profile view's container from a
 * GetMeProfileVisibleGroups reply. The dialog is dismissed if one exists, and the run stops there
 * when the holder's fragment is null. Otherwise the container is cleared, and one public-list row
 * is inflated and bound for each pair in the reply.
 */
package com.melvodor.lobi.sdk.profileview;

import android.view.View;

import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.sdk.chat.R;

import java.util.Iterator;

class PublicGroupListRunnable implements Runnable
{

    final APIRes.GetMeProfileVisibleGroups response;
    final ProfileView.VisibleGroupsCallback holder;

	PublicGroupListRunnable(final ProfileView.VisibleGroupsCallback holder, final APIRes.GetMeProfileVisibleGroups response)
	{
		this.holder = holder;
		this.response = response;
	}

	@Override
	public void run()
	{
		if (this.holder.progressDialog != null)
        {
            this.holder.progressDialog.dismiss();
        }

		if (this.holder.fragment == null)
		{
			return;
		}

		// Clearing first means a repeated run replaces the rows instead of adding to them.
		this.holder.groupListContainer.removeAllViews();
		final Iterator iterator = this.response.groupDetails.iterator();

		while (iterator.hasNext())
		{
			// Each element must be a Pair of a GroupDetailValue and a String, as the casts
			// require; the binder gets both plus the flag true.
			final Pair item = (Pair) iterator.next();
			final View view = this.holder.inflater.inflate(R.layout.lobi_group_public_list_item, null);
			this.holder.groupItemBinder.bindGroupItem(view, (GroupDetailValue) item.first, true, (String) item.second);
			this.holder.groupListContainer.addView(view);
		}
	}
}
