package jp.co.gu3.ggx;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the application's main thread.
 */
public class Platform {
    /**
     * The handler is bound to the main looper. post always queues the runnable, even on the main
     * thread, and never runs it inline.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
