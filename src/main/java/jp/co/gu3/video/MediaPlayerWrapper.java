/*
 * Drives one MediaPlayer through asset loading, async preparation and start or pause, with every
 * public request going through tryexec. init only stores the asset path; after it, start, pause or
 * setDisplay begins preparation, and once onPrepared marks the player ready the latest paused flag
 * decides whether it plays. At the end of playback the player is released and the bridge told,
 * after which tryexec does nothing.
 */
package jp.co.gu3.video;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private Activity activity;
    private MediaPlayer player;
    /**
     * Set on the UI thread in onPrepared; start and pause reach the player only once it is true.
     */
    private boolean prepared;
    private boolean preparing;
    /**
     * The latest request, so a start made while preparing is applied when preparation ends.
     */
    private boolean paused;
    private String resourcePath;
    private Runnable onPreparedCallback;
    private VideoBridge bridge;

    public MediaPlayerWrapper(Activity activity, VideoBridge bridge) {
        this.activity = activity;
        this.bridge = bridge;
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        preparing = false;
        prepared = false;
        paused = false;
    }

    public void setPreparedCallback(Runnable callback) {
        this.onPreparedCallback = callback;
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (onPreparedCallback != null) {
            // Runs before prepared is set, letting the bridge size the view from the video
            // dimensions now known.
            onPreparedCallback.run();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                // Applies any start or pause that arrived during preparation; e.g. an early start
                // begins playback here.
                tryexec();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player.release();
                // With player null, later tryexec and release calls return at once.
                player = null;
                bridge.completed();
            }
        });
    }

    public void setDisplay(final SurfaceHolder surfaceHolder) {
        player.setDisplay(surfaceHolder);
        tryexec();
    }

    public void start() {
        paused = false;
        tryexec();
    }

    public void pause() {
        paused = true;
        tryexec();
    }

    public void init(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void prepare() {
        AssetFileDescriptor afd = null;
        try {
            // resourcePath comes from init and names an asset; a missing asset ends as a
            // RuntimeException.
            afd = activity.getAssets().openFd(resourcePath);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepareAsync();
            preparing = true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void tryexec() {
        if (player == null || resourcePath == null) {
            return;
        }
        // preparing guards prepare so prepareAsync is called at most once per player.
        if (!preparing) {
            prepare();
        } else if (prepared) {
            if (paused) {
                player.pause();
            } else {
                player.start();
            }
        }
    }

    /**
     * Does nothing once the player is released, as onCompletion already does at the end.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
