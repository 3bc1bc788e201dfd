// Stand-in for the chat SDK's chat screen: a plain screen (see ScreenActivity).
package com.melvodor.lobi.sdk.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.activity.ScreenActivity;

public class ChatActivity extends ScreenActivity {
    /** Opens the chat that joins the group with this external id, or makes it with this name. */
    public static void startCreateChatActivity(String groupExId, String groupName) {
        start(new Intent().putExtra("mode", "create").putExtra("group_ex_id", groupExId).putExtra("group_name", groupName));
    }

    /** Opens the group's chat to read without joining. */
    public static void startPeekChatActivity(String groupExId) {
        start(new Intent().putExtra("mode", "peek").putExtra("group_ex_id", groupExId));
    }

    private static void start(Intent intent) {
        Context context = LobiCore.sharedInstance().getContext();
        context.startActivity(intent.setClass(context, ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
