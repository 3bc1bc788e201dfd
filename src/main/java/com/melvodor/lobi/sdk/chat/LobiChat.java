/*
 * Public entry points that open chat screens and group lists, mostly by handing a path and a
 * Bundle of extras to RootActivity or PathRouter. Opening by external id with a message depends on
 * the stored terms-of-use flag. Without consent the request is parked as pending extras on the
 * chat path. With consent it calls the join API, and PostGroupJoinCallback then routes to the
 * chat. Most entry points call LobiCore.assertSetup first; the two group-list methods do not.
 */
package com.melvodor.lobi.sdk.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.LobiCoreAPI;
import com.melvodor.lobi.sdk.activity.RootActivity;
import com.melvodor.lobi.sdk.net.NakamapApi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LobiChat
{
    /**
     * Chooses the tab the group list opens on; presentGroupListWithGroupListType compares the
     * constant itself, not its string value.
     */
    public enum GroupListType
    {
        Public("public"), Private("private");

        private final String value;

        private GroupListType(final String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return this.value;
        }
    }

    public final static void create1on1GroupWithUserExternalId(
            final String userExternalId,
            final LobiCoreAPI.APICallback callback)
    {
        LobiCore.assertSetup();
        // The caller's callback is wrapped in Create1on1GroupCallback, whose callback field
        // GroupFetchCallback later uses to report 0 or 101.
        NakamapApi
                .create1on1GroupWithUserExternalId(userExternalId, new Create1on1GroupCallback(
                        callback));
    }

    /**
     * チャット画面を外部IDによるIDで開く
     */
    public static void openChatWithGroupExternalId(
            final String groupExId,
            final String groupName)
    {
        LobiCore.assertSetup();
        final Bundle params = new Bundle();
        // LobiChatModule.overrideRouting reads these extras and starts the create-chat activity
        // when the exid is present; a null name is stored as is.
        params.putString("target_join_group_exid", groupExId);
        params.putString("target_join_group_name", groupName);
        RootActivity.startActivity("/grouplist/chat", params);
    }

    public static void openChatWithGroupExternalIdWithMessage(
            final String groupExId,
            final String message)
    {
        LobiCore.assertSetup();

        // The group name is always null on this path, so the impl adds no name extra or name join
        // parameter.
        openChatWithGroupExternalIdWithMessageImpl(groupExId, null, message);
    }

    /**
     * チャット画面を外部IDとメッセージで開く
     */
    private static void openChatWithGroupExternalIdWithMessageImpl(
            final String groupExId,
            final String groupName,
            final String message)
    {
        Log.v("nakamap-sdk", "groupExId: " + groupExId);
        Log.v("nakamap-sdk", "groupName: " + groupName);

        // A missing flag defaults to FALSE, so an account with no stored value takes the consent
        // branch.
        Boolean hasAcceptedTermsOfUse = AccountDatastore.getValue("hasAcceptedTermsOfUse",
                Boolean.FALSE);
        // Without consent, nothing is sent to the server; id, name and message ride as pending_
        // extras, and null name or message keys are left out.
        if (!hasAcceptedTermsOfUse)
        { // 規約の同意
            Bundle params = new Bundle();
            params.putString("pending_group_ex_id", groupExId);
            if (groupName != null)
            {
                params.putString(
                        "pending_group_name",
                        groupName);
            }
            if (message != null)
            {
                params.putString(
                        "pending_message",
                        message);
            }
            RootActivity.startActivity("/grouplist/chat", params);
        }
        else
        {
            // 利用規約同意済み
            // postGroupJoinWithExIdに登録してあるcallbackを呼ぶ
            Map<String, String> params = new HashMap<String, String>();
            // The current user's token authenticates the join, and the same user value goes to the
            // callback, which caches the group under that user's uid.
            UserValue currentUser = AccountDatastore.getCurrentUser();
            params.put("token", currentUser.getToken());
            params.put("group_ex_id", groupExId);
            if (groupName != null)
            {
                params.put("name", groupName);
            }
            // On success PostGroupJoinCallback routes to the chat, or to the message editor when
            // the message is non-empty; a 400 error opens the group list instead.
            CoreAPI.postGroupJoinWithExId(params,
                    new PostGroupJoinCallback(null, currentUser, message));
        }
    }

    public static void openChatWithGroupID(final String groupId)
    {
        LobiCore.assertSetup();
        // The plain group id is passed as the external id, so this acts exactly like
        // openChatWithGroupExternalId with a null name.
        openChatWithGroupExternalId(groupId, null);
    }

    public static void peekChatWithGroupExternalId(final String groupExId)
    {
        LobiCore.assertSetup();
        final Bundle params = new Bundle();
        // overrideRouting turns this extra into ChatActivity.startPeekChatActivity, unless a join
        // exid is also present.
        params.putString("target_peek_group_exid", groupExId);
        RootActivity.startActivity("/grouplist/chat", params);
    }

    public final static void presentGroupList()
    {
        RootActivity.startActivity("/grouplist");
    }

    public final static void presentGroupListWithGroupListType(
            final GroupListType groupListType)
    {
        final Bundle bundle = new Bundle();
        bundle.putString("path", "/grouplist");
        // The flag is true only for GroupListType.Private; a null argument throws
        // NullPointerException at equals.
        bundle.putBoolean ("open_private_tab",
                groupListType.equals(GroupListType.Private));
        PathRouter.startPath(bundle);
    }

    public static boolean showInvitation(final String url)
    {
        LobiCore.assertSetup();
        boolean ret;

        String urlRegex = "https?://lobi.co/invite/\\w+";
        if (Pattern.matches(urlRegex, url))
        {
            final Bundle bundle = new Bundle();
            bundle.putString ("path", "/invitation");
            bundle.putString ("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", " ");

            // When signed in, the root path is started before the invitation bundle, and the two
            // calls run in that order.
            if( LobiCore.isSignedIn() )
            {
                PathRouter.startPath("/");
            }
            PathRouter.startPath(bundle);
            ret = true;
        }
        else
        {
            // A URL that is not an invite is handed to whatever app handles ACTION_VIEW; NEW_TASK
            // lets the start work from a non-Activity context.
            try
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LobiCore.sharedInstance().getContext().startActivity(intent);
            }
            catch (final ActivityNotFoundException e)
            {
                // If no app handles the URL, the exception is only printed and the method still
                // returns false.
                e.printStackTrace();
            }

            ret = false;
        }

        // True means the URL was routed inside the SDK; false means it went to the system or could
        // not be opened.
        return ret;
    }
}
