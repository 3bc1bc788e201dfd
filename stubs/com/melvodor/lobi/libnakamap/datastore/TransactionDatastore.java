// Stand-in for the chat SDK's transaction datastore: group details kept per user, in memory.
package com.melvodor.lobi.libnakamap.datastore;

import com.melvodor.lobi.libnakamap.value.GroupDetailValue;

import java.util.HashMap;
import java.util.Map;

public class TransactionDatastore {
    private static final Map<String, Map<String, GroupDetailValue>> groupDetails = new HashMap<>();

    public static synchronized void setGroupDetail(GroupDetailValue group, String userUid) {
        groupDetails.computeIfAbsent(userUid, uid -> new HashMap<>()).put(group.getUid(), group);
    }
}
