// Stand-in for the chat SDK's router: starts the screen registered for a path with the bundle's
// extras; a path that nothing registered opens a plain screen.
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.activity.RootActivity;
import com.melvodor.lobi.sdk.activity.ScreenActivity;
import com.melvodor.lobi.sdk.chat.activity.ChatActivity;

import java.util.HashMap;
import java.util.Map;

public class PathRouter {
    private static final Map<String, Class<?>> paths = new HashMap<>();

    static {
        paths.put("/", RootActivity.class);
        paths.put("/grouplist/chat", ChatActivity.class);
    }

    public static synchronized void registerPath(String path, Class<?> screen) {
        paths.put(path, screen);
    }

    public static void startPath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        startPath(bundle);
    }

    public static void startPath(Bundle bundle) {
        Class<?> screen;
        synchronized (PathRouter.class) {
            screen = paths.getOrDefault(bundle.getString("path"), ScreenActivity.class);
        }
        Context context = LobiCore.sharedInstance().getContext();
        context.startActivity(new Intent(context, screen).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
