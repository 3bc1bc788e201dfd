// Stand-in for the chat SDK's account API, answering from the in-memory ChatService.
package com.melvodor.lobi.sdk;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.ChatService;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.net.NakamapApi;

import org.json.JSONException;
import org.json.JSONObject;

public class LobiCoreAPI {
    /** 0 is success and 101 an error. */
    public interface APICallback {
        void onResult(int responseCode, JSONObject body);
    }

    /** Creates or signs in the user with this external id and makes it the current user. */
    public static void signupWithBaseName(String baseName, String externalId, String iv, APICallback callback) {
        LobiCore.assertSetup();
        JSONObject body;
        try {
            ChatService.User user;
            synchronized (ChatService.class) {
                user = ChatService.signup(baseName, externalId);
                body = user.toJson().put("token", user.token);
            }
            AccountDatastore.setCurrentUser(new UserValue(user.uid, user.name, user.token));
        } catch (ChatService.Error e) {
            callback.onResult(101, NakamapApi.errorBody(e));
            return;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResult(0, body);
    }
}
