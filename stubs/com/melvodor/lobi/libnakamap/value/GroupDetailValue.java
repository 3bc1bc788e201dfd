// Stand-in for the chat SDK's group detail, handed between screens as a Parcelable.
package com.melvodor.lobi.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupDetailValue extends GroupValue implements Parcelable {
    public GroupDetailValue(String uid, String name, String streamHost) {
        super(uid, name, streamHost);
    }

    @Override
    public String toString() {
        return "GroupDetailValue(" + getUid() + ", " + getName() + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUid());
        dest.writeString(getName());
        dest.writeString(getStreamHost());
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
