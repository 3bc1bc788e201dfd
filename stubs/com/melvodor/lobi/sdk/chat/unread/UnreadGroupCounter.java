// Stand-in for the chat SDK's unread counter: how many of the current user's groups hold chats
// that it has not read.
package com.melvodor.lobi.sdk.chat.unread;

import com.melvodor.lobi.libnakamap.net.ChatService;
import com.melvodor.lobi.sdk.LobiCoreAPI;
import com.melvodor.lobi.sdk.net.NakamapApi;

import org.json.JSONObject;

public class UnreadGroupCounter {
    public void fetch(LobiCoreAPI.APICallback callback) {
        NakamapApi.request(callback, sender -> {
            int count = 0;
            for (ChatService.Group group : ChatService.groups()) {
                Integer unread = group.unread.get(sender.uid);
                if (unread != null && unread > 0) {
                    count++;
                }
            }
            return new JSONObject().put("count", count);
        });
    }
}
