// Stand-in for the chat SDK's account datastore: the signed-in user and the account's values
// (such as hasAcceptedTermsOfUse), kept in memory.
package com.melvodor.lobi.libnakamap.datastore;

import com.melvodor.lobi.libnakamap.value.UserValue;

import java.util.HashMap;
import java.util.Map;

public class AccountDatastore {
    private static final Map<String, Object> values = new HashMap<>();
    private static UserValue currentUser = null;

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getValue(String key, T defaultValue) {
        return values.containsKey(key) ? (T) values.get(key) : defaultValue;
    }

    public static synchronized void setValue(String key, Object value) {
        values.put(key, value);
    }

    public static synchronized UserValue getCurrentUser() {
        return currentUser;
    }

    public static synchronized void setCurrentUser(UserValue user) {
        currentUser = user;
    }
}
