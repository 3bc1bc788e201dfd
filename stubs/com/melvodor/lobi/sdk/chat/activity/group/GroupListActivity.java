// Stand-in for the chat SDK's GroupListActivity screen: a plain screen (see ScreenActivity).
package com.melvodor.lobi.sdk.chat.activity.group;

import com.melvodor.lobi.sdk.activity.ScreenActivity;

public class GroupListActivity extends ScreenActivity {
}
