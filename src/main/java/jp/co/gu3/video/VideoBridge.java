/*
 * Lays a full-screen video surface over the activity's content and forwards calls from native code
 * to a MediaPlayerWrapper, posting most to the UI thread. The constructor builds the view and
 * player; init shows the view and hands over the asset path, start and pause follow, and the
 * surface reaches the player through setDisplay. Completion, natural or by abort, removes the
 * view, releases the player and tells native code.
 */
package jp.co.gu3.video;

import android.app.Activity;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class VideoBridge {
    private Activity activity;
    private VideoView video;
    private FrameLayout frameLayout;
    private MediaPlayerWrapper player;
    private String resourcePath;
    private boolean isCompleted;

    public VideoBridge(Activity activity) {
        this.activity = activity;
        player = new MediaPlayerWrapper(activity, this);
        addView();
    }

    /**
     * Runs once: an abort after the end, or a second abort, neither removes the view again nor
     * tells native code again.
     */
    public synchronized void completed() {
        if (isCompleted) {
            return;
        }
        isCompleted = true;
        removeView();
        nativeTellCompletion();
    }

    public void abort() {
        // Pauses first so playback stops before the view is torn down, the player is released and
        // native code is told it finished.
        pause();
        completed();
    }

    private void addView() {
        if (video != null) {
            return;
        }
        video = new VideoView(activity, this);

        // A throwaway view is added only to find the content parent, then removed; that parent's
        // first child must be a FrameLayout or the cast throws.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        View dummy = new View(activity);
        activity.addContentView(dummy, params);
        ViewGroup contentParent = (ViewGroup) dummy.getParent();
        contentParent.removeView(dummy);
        frameLayout = (FrameLayout) contentParent.getChildAt(0);

        frameLayout.addView(video);

        // Called from the wrapper's onPrepared, when the video size is first known.
        player.setPreparedCallback(new Runnable() {
            @Override
            public void run() {
                setVideoSize();
            }
        });
    }

    private void removeView() {
        if (video == null) {
            return;
        }

        // Posted since callers may be off the UI thread; the surface callback is removed before
        // the view leaves the layout, so surfaceChanged no longer reaches this bridge.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                video.release();
                frameLayout.removeView(video);
                video = null;
                player.release();
            }
        });
    }

    public void init(String resourcePath) {
        this.resourcePath = resourcePath;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                video.setVisibility(View.VISIBLE);
                player.init(VideoBridge.this.resourcePath);
            }
        });

    }

    public void start() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player.start();
            }
        });
    }

    public void pause() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player.pause();
            }
        });
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        // Called from VideoView.surfaceChanged, already on the UI thread, so nothing is posted.
        player.setDisplay(surfaceHolder);
    }

    private void setVideoSize() {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        // ビデオの幅の高さの比率を取得
        float videoProportion = (float) videoWidth / videoHeight;

        // 画面の幅の高さの比率を取得
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        float screenProportion = (float) screenWidth / screenHeight;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
        // Fits the video inside the screen keeping its ratio: a wider video fills the width, e.g.
        // 1920x1080 on a 1080x1920 screen gives 1080 by 607; otherwise it fills the height, e.g.
        // 4:3 on 2400x1080 gives 1440 by 1080.
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * screenHeight);
            lp.height = screenHeight;
        }
        // No vertical gravity is set, so a video shorter than the screen sits at the top.
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        video.setLayoutParams(lp);
    }

    /**
     * Implemented in native code and called only from completed.
     */
    private native void nativeTellCompletion();
}
