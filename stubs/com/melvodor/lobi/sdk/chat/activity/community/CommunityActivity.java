// Stand-in for the chat SDK's CommunityActivity screen: a plain screen (see ScreenActivity).
package com.melvodor.lobi.sdk.chat.activity.community;

import com.melvodor.lobi.sdk.activity.ScreenActivity;

public class CommunityActivity extends ScreenActivity {
}
