// Stand-in for the chat SDK's root screen: lets LobiChatModule.overrideRouting take the intent
// first, offers the terms of use while a join waits on them, and otherwise routes its "path".
package com.melvodor.lobi.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.chat.LobiChat;
import com.melvodor.lobi.sdk.chat.LobiChatModule;

public class RootActivity extends ScreenActivity {
    public static void startActivity(String path) {
        startActivity(path, new Bundle());
    }

    public static void startActivity(String path, Bundle params) {
        Context context = LobiCore.sharedInstance().getContext();
        context.startActivity(new Intent(context, RootActivity.class).putExtras(params).putExtra("path", path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        String path = extras == null ? null : extras.getString("path");
        if (LobiChatModule.overrideRouting(getIntent())) {
            finish();
        } else if (extras != null && extras.containsKey("pending_group_ex_id")) {
            Button accept = new Button(this);
            accept.setText("Accept the terms of use");
            accept.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AccountDatastore.setValue("hasAcceptedTermsOfUse", Boolean.TRUE);
                    LobiChat.openChatWithGroupExternalIdWithMessage(extras.getString("pending_group_ex_id"),
                            extras.getString("pending_message"));
                    finish();
                }
            });
            layout.addView(accept);
        } else if (path != null && !path.equals("/")) {
            PathRouter.startPath(extras);
            finish();
        }
    }
}
