// Stand-in for the chat SDK's group value, as the chat service answers it.
package com.melvodor.lobi.libnakamap.value;

public class GroupValue {
    private final String uid;
    private final String name;
    private final String streamHost;

    public GroupValue(String uid, String name, String streamHost) {
        this.uid = uid;
        this.name = name;
        this.streamHost = streamHost;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getStreamHost() {
        return streamHost;
    }
}
