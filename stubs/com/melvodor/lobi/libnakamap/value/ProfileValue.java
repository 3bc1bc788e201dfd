// Stand-in for the chat SDK's profile value: whose profile it is.
package com.melvodor.lobi.libnakamap.value;

public class ProfileValue {
    private final UserValue user;

    public ProfileValue(UserValue user) {
        this.user = user;
    }

    public UserValue getUser() {
        return user;
    }
}
