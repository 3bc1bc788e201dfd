// Stand-in for the chat SDK's group detail, handed between screens as a Parcelable.
package com.melvodor.lobi.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupDetailValue implements Parcelable {
    private final String uid;
    private final String name;
    private final String streamHost;

    public GroupDetailValue(String uid, String name, String streamHost) {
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

    @Override
    public String toString() {
        return "GroupDetailValue(" + uid + ", " + name + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(streamHost);
    }

    public static final Creator<GroupDetailValue> CREATOR = new Creator<GroupDetailValue>() {
        public GroupDetailValue createFromParcel(Parcel in) {
            return new GroupDetailValue(in.readString(), in.readString(), in.readString());
        }

        public GroupDetailValue[] newArray(int size) {
            return new GroupDetailValue[size];
        }
    };
}
