/*
 * Opens a group from a profile view when clicked. It shows a loading dialog and hands it to a
 * ProfileView.GroupCallback bound to the owner's context. It then fetches the group by uid with
 * the owner's token. The dialog is kept on the callback, where OpenGroupChatRunnable later
 * dismisses it.
 */
package com.melvodor.lobi.sdk.profileview;

import android.app.Activity;
import android.view.View;

import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.sdk.chat.R;

import java.util.HashMap;
import java.util.Map;

class GroupOpenClickListener implements View.OnClickListener
{
	
    final ProfileView owner;
	
    GroupOpenClickListener(final ProfileView owner, final GroupDetailValue group)
    {
		this.owner = owner;
		this.group = group;
	}

    final GroupDetailValue group;
    
    @Override
    public void onClick(View view)
    {
    	final CustomProgressDialog dialog = new CustomProgressDialog(this.owner.context);
    	dialog.setMessage(this.owner.context.getString(R.string.lobi_loading_loading));
    	dialog.show();
        // The cast needs owner.context to be an Activity; any other Context throws
        // ClassCastException on click.
        final ProfileView.GroupCallback callback = new ProfileView.GroupCallback((Activity) this.owner.context);
        callback.setProgressDialog(dialog);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", this.owner.token);
        params.put("uid", this.group.getUid());
        CoreAPI.getGroup(params, callback);
    }
	
}
