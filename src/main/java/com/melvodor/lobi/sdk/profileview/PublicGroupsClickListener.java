/*
 * Routes a click to the public-groups path, passing the uid and name of the user the owner
 * ProfileView holds at click time.
 */
package com.melvodor.lobi.sdk.profileview;

import android.os.Bundle;
import android.view.View;

import com.melvodor.lobi.libnakamap.components.PathRouter;

class PublicGroupsClickListener implements View.OnClickListener
{

    final ProfileView owner;

    PublicGroupsClickListener(final ProfileView outer)
    {
		this.owner = outer;
	}

    @Override
    public void onClick(View view)
    {
        final Bundle bundle = new Bundle();
        bundle.putString("path", "/profile/public_groups");
        bundle.putString ("EXTRA_USER_UID", owner.user.getUid());
        bundle.putString ("EXTRA_USER_NAME", owner.user.getName());
        PathRouter.startPath(bundle);
    }
}
