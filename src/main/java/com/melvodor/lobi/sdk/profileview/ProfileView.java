/*
 * Builds a vertical layout and appends it to the parent fragment's view. The layout holds a
 * "Public groups" link and an empty container for group rows. It then shows a loading dialog and
 * asks the chat service for the profile user's groups, using the viewer's token.
 * VisibleGroupsCallback gets the answer and posts PublicGroupListRunnable to the UI thread, where
 * GroupItemBinder fills each row and gives clickable rows a listener that opens the group.
 * GroupCallback answers a group fetch by opening its chat on the UI thread. On error, both
 * callbacks run the default handling and then dismiss their own progress dialog on the UI thread.
 */
package com.melvodor.lobi.sdk.profileview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.ProfileValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.chat.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows, in the parent fragment's view, a link to the profile user's public groups and the list of
 * groups that the chat service lets the viewer see; a row opens that group's chat.
 */
public class ProfileView
{

    /**
     * Read by VisibleGroupsCallback through the enclosing instance, both as its own context and to
     * build its progress dialog and inflater.
     */
    final Context context;
    /** The viewer's token. */
    final String token;
    /** Whose profile this is. */
    final UserValue user;

    public ProfileView(final ProfileValue profile, final Fragment parent, final Context context,
            final boolean defaultImg, final String imageTag)
    {
        this.context = context;
        // The token is read once here, so signing in as someone else later does not change it for
        // this view.
        this.token = AccountDatastore.getCurrentUser().getToken();
        this.user = profile.getUser();

        // Child order matters: index 0 is the link and index 1 is the row container. The tests
        // reach both by these indexes.
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView publicGroups = new TextView(context);
        publicGroups.setText("Public groups");
        publicGroups.setOnClickListener(new PublicGroupsClickListener(this));
        layout.addView(publicGroups);
        final LinearLayout groupList = new LinearLayout(context);
        groupList.setOrientation(LinearLayout.VERTICAL);
        layout.addView(groupList);
        ((ViewGroup) parent.getView()).addView(layout);

        // The callback creates the progress dialog in its constructor, so the dialog already
        // exists here. The callback's error path dismisses this same dialog.
        final VisibleGroupsCallback callback = new VisibleGroupsCallback(parent, groupList);
        callback.progressDialog.setMessage(context.getString(R.string.lobi_loading_loading));
        callback.progressDialog.show();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", this.token);
        // The uid is the profile owner's, not the viewer's. The viewer is identified only by the
        // token.
        params.put("uid", this.user.getUid());
        CoreAPI.getMeProfileVisibleGroups(params, callback);
    }

    /**
     * Answers a group fetch by opening its chat on the UI thread.
     */
    static class GroupCallback extends CoreAPI.DefaultAPICallback
    {
        final Activity activity;
        /**
         * This stays null until setProgressDialog is called. onError dismisses it, so it must be
         * set before a failed fetch can answer.
         */
        CustomProgressDialog progressDialog;

        GroupCallback(final Activity activity)
        {
            super(activity);
            this.activity = activity;
        }

        void setProgressDialog(final CustomProgressDialog progressDialog)
        {
            this.progressDialog = progressDialog;
        }

        @Override
        public void onResponse(final Object response)
        {
            // The cast means this callback may only be given to a group fetch. The post keeps the
            // chat opening on the UI thread, whatever thread delivers the response.
            this.activity.runOnUiThread(new OpenGroupChatRunnable(this, (APIRes.GetGroup) response));
        }

        @Override
        public void onError(final int code, final String message)
        {
            // The default handling runs first, and only then is the dismiss queued.
            super.onError(code, message);
            this.activity.runOnUiThread(new DismissRunnable(this.progressDialog));
        }
    }

    /**
     * Answers the visible groups by filling the list on the UI thread.
     */
    class VisibleGroupsCallback extends CoreAPI.DefaultAPICallback
    {
        final Activity activity;
        final CustomProgressDialog progressDialog;
        final Fragment fragment;
        final ViewGroup groupListContainer;
        final LayoutInflater inflater;
        /**
         * A single binder serves every row of the list.
         */
        final GroupItemBinder groupItemBinder = new GroupItemBinder();

        VisibleGroupsCallback(final Fragment fragment, final ViewGroup groupListContainer)
        {
            super(ProfileView.this.context);
            // Taken from the fragment at construction, so the fragment must already be attached to
            // an activity.
            this.activity = fragment.getActivity();
            this.progressDialog = new CustomProgressDialog(context);
            this.fragment = fragment;
            this.groupListContainer = groupListContainer;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void onResponse(final Object response)
        {
            // The cast ties this callback to the visible-groups request made in the constructor.
            this.activity.runOnUiThread(new PublicGroupListRunnable(this, (APIRes.GetMeProfileVisibleGroups) response));
        }

        @Override
        public void onError(final int code, final String message)
        {
            super.onError(code, message);
            this.activity.runOnUiThread(new DismissRunnable(this.progressDialog));
        }
    }

    /**
     * Fills a group row; a clickable row opens the group's chat.
     */
    class GroupItemBinder
    {
        /**
         * Role is shown exactly as given. When clickable is false the row gets no listener, so
         * tapping it does nothing.
         */
        void bindGroupItem(final View view, final GroupDetailValue group, final boolean clickable, final String role)
        {
            ((TextView) view.findViewById(R.id.lobi_group_public_list_item_name)).setText(group.getName());
            ((TextView) view.findViewById(R.id.lobi_group_public_list_item_role)).setText(role);
            if (clickable)
            {
                view.setOnClickListener(new GroupOpenClickListener(ProfileView.this, group));
            }
        }
    }

    /**
     * Wraps the dialog so the dismiss can be posted to the UI thread from an error callback.
     */
    private static class DismissRunnable implements Runnable
    {
        final CustomProgressDialog dialog;

        DismissRunnable(final CustomProgressDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        public void run()
        {
            this.dialog.dismiss();
        }
    }
}
