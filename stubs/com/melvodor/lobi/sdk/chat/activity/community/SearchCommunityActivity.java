// Stand-in for the chat SDK's SearchCommunityActivity screen: a plain screen (see ScreenActivity).
package com.melvodor.lobi.sdk.chat.activity.community;

import com.melvodor.lobi.sdk.activity.ScreenActivity;

public class SearchCommunityActivity extends ScreenActivity {
}
