/*
 * Connects the chat module to the SDK's path routing. registerPath maps the group-list and
 * community paths to their activities. overrideRouting reads Intent extras set by LobiChat and
 * starts the create-chat or peek-chat activity in place of the normal route. The class also builds
 * profile views and returns a fixed version string.
 */
package com.melvodor.lobi.sdk.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.value.ProfileValue;
import com.melvodor.lobi.sdk.chat.activity.ChatActivity;
import com.melvodor.lobi.sdk.chat.activity.community.CommunityActivity;
import com.melvodor.lobi.sdk.chat.activity.community.SearchCommunityActivity;
import com.melvodor.lobi.sdk.chat.activity.group.GroupListActivity;
import com.melvodor.lobi.sdk.profileview.ProfileView;

public class LobiChatModule
{
    public static void getProfileView(
            final ProfileValue profile,
            final Fragment parent,
            final Context context,
            final boolean defaultImg,
            final String imageTag)
    {
        // The ProfileView is built only for what its constructor does; the instance is neither
        // returned nor kept.
        new ProfileView(profile, parent, context, defaultImg, imageTag);
    }

    /**
     * ルーティングを変更する
     *
     * @param data
     *            IntentData
     * @return ルーティングを上書きした場合はtrue
     */
    public static boolean overrideRouting(final Intent data)
    {
        boolean isOverrided = false;

        Bundle bundle = data.getExtras();
        if (bundle != null)
        {
            final String peekGroupExId = bundle
                    .getString("target_peek_group_exid");
            final String joinGroupExId = bundle
                    .getString("target_join_group_exid");
            final String joinGroupName = bundle
                    .getString("target_join_group_name");

            // The join extra wins when both ids are present; the name may be null, as when the
            // call came from openChatWithGroupID.
            if (joinGroupExId != null)
            {
                isOverrided = true;
                ChatActivity.startCreateChatActivity(joinGroupExId,
                        joinGroupName);
            }
            else if (peekGroupExId != null)
            {
                isOverrided = true;
                ChatActivity.startPeekChatActivity(peekGroupExId);
            }
        }
        // False when there are no extras or neither target id is set, which leaves routing to the
        // caller.
        return isOverrided;
    }

    public static void registerPath()
    {
        PathRouter.registerPath("/grouplist",
                GroupListActivity.class);
        PathRouter.registerPath("/community",
                CommunityActivity.class);
        PathRouter.registerPath("/community/search",
                SearchCommunityActivity.class);
    }

    public static String versionName()
    {
        return "5.2.1";
    }
}
