// Stand-in for the chat SDK's user value.
package com.melvodor.lobi.libnakamap.value;

public class UserValue {
    private final String uid;
    private final String name;
    private final String token;

    public UserValue(String uid, String name, String token) {
        this.uid = uid;
        this.name = name;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
