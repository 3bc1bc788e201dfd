/*
 * Keeps the current activity and a Platform object in static fields and posts work to the main
 * thread or the UI thread. setCurrentActivity() must run before the other methods, since each of
 * them reads those fields. runOnUiThreadAndJoin() blocks its caller until the posted task has run.
 */
package jp.co.gu3;

import android.app.Activity;

import java.util.concurrent.Semaphore;

import jp.co.gu3.ggx.Platform;

public class Ggx {

    protected static Platform platform = null;
	protected static Activity currentActivity = null;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        platform = new Platform();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void runOnMainThread(Runnable runnable) {
        platform.runOnMainThread(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        currentActivity.runOnUiThread(runnable);
    }

    public static void runOnUiThreadAndJoin(final Runnable runnable) throws InterruptedException { //{{{
        final Semaphore mutex = new Semaphore(1);

        // The single permit is taken here, so the second acquire waits until the task releases it.
        mutex.acquire();
        runOnUiThread(new Runnable() {
            public void run() {
                runnable.run();
                mutex.release();
            }
        });
        mutex.acquire();
        mutex.release();
    } //}}}
}
