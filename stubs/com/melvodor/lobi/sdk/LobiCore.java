// Stand-in for the chat SDK's core: keeps the application context it was set up with.
package com.melvodor.lobi.sdk;

import android.content.Context;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;

public class LobiCore {
    private static LobiCore sInstance = null;
    private final Context context;

    private LobiCore(Context context) {
        this.context = context;
    }

    public static void setup(Context context) {
        sInstance = new LobiCore(context.getApplicationContext());
    }

    public static void assertSetup() {
        if (sInstance == null) {
            throw new IllegalStateException("LobiCore.setup has not been called");
        }
    }

    public static boolean isSignedIn() {
        return AccountDatastore.getCurrentUser() != null;
    }

    public static LobiCore sharedInstance() {
        return sInstance;
    }

    public Context getContext() {
        return context;
    }
}
