// Stand-in for the chat SDK's logger.
package com.melvodor.lobi.libnakamap.utils;

public class Log {
    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }
}
