// Stand-in for the chat SDK's API responses.
package com.melvodor.lobi.libnakamap.net;

import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupValue;

import java.util.List;

public class APIRes {
    public static class GetGroup {
        public final GroupValue group;

        public GetGroup(GroupValue group) {
            this.group = group;
        }
    }

    public static class PostGroupJoinWithExId {
        public final GroupValue group;

        public PostGroupJoinWithExId(GroupValue group) {
            this.group = group;
        }
    }

    public static class GetMeProfileVisibleGroups {
        public final List<Pair<GroupDetailValue, String>> groupDetails;

        public GetMeProfileVisibleGroups(List<Pair<GroupDetailValue, String>> groupDetails) {
            this.groupDetails = groupDetails;
        }
    }
}
