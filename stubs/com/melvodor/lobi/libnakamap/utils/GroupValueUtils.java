// Stand-in for the chat SDK's group value conversions.
package com.melvodor.lobi.libnakamap.utils;

import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupValue;

public class GroupValueUtils {
    /** The detail of the group, or null for no group. */
    public static GroupDetailValue convertToGroupDetailValue(GroupValue group) {
        return group == null ? null : new GroupDetailValue(group.getUid(), group.getName(), group.getStreamHost());
    }
}
