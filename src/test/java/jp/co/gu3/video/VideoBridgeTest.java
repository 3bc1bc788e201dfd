/*
 * Plays a video through JniHook.videoBridge inside the engine's frame and checks what the engine
 * hears. The surface is fitted to the screen width; a finished or aborted playback removes the
 * surface and sends nativeTellCompletion; a paused one sends nothing; two aborts send it only
 * once. Each test calls init with a path, then start, then idles the main looper so the posted
 * set-up runs. The start method makes every MediaPlayer report a 3000 ms, 1600x900 video before
 * the activity is built, and clears NativeSide afterwards so start-up calls are not counted.
 */
package jp.co.gu3.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import jp.co.gu3.JniHook;
import jp.co.gu3.rise.Rise;

import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoBridgeTest {
    private Rise rise;
    private FrameLayout engine;

    @Before
    public void start() {
        // Every source is given a 3000 ms duration with no preparation delay, so idling for 4
        // seconds plays any video to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The shadow player's video size is set by field name through reflection, giving a 16:9
        // source for the fit check.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 1600);
            ReflectionHelpers.setField(shadow, "videoHeight", 900);
        });
        rise = Robolectric.buildActivity(Rise.class).setup().get();
        engine = (FrameLayout) ((FrameLayout) rise.findViewById(android.R.id.content)).getChildAt(0);
        NativeSide.clear();
    }

    /**
     * The surface is the first child of the engine frame; this gives null once playback has
     * removed it.
     */
    private VideoView video() {
        return (VideoView) engine.getChildAt(0);
    }

    @Test
    public void playingToTheEndFitsTheVideoToTheScreenThenRemovesTheSurfaceAndTellsTheEngine() {
        JniHook.videoBridge.init("movie/op.mp4");
        JniHook.videoBridge.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, video().getVisibility());
        FrameLayout.LayoutParams fit = (FrameLayout.LayoutParams) video().getLayoutParams();
        int screenWidth = engine.getContext().getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, fit.width);
        // The video is fitted to the width, so the height is the width divided by the 16:9 ratio
        // and truncated: on a screen 1080 wide, 1080 / 1.777... = 607.5 gives 607.
        assertEquals((int) (screenWidth / (1600f / 900f)), fit.height);
        assertEquals(Gravity.CENTER_HORIZONTAL, fit.gravity);
        assertTrue(NativeSide.calls().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(video());
        assertEquals(Arrays.asList("nativeTellCompletion()"), NativeSide.calls());
    }

    @Test
    public void pauseHoldsThePlaybackAndAbortEndsIt() {
        JniHook.videoBridge.init("movie/op.mp4");
        JniHook.videoBridge.start();
        shadowOf(Looper.getMainLooper()).idle();
        JniHook.videoBridge.pause();
        // Four seconds pass while paused, longer than the whole 3000 ms, yet no completion
        // arrives, so pause holds the playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(NativeSide.calls().isEmpty());

        JniHook.videoBridge.abort();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(video());
        assertEquals(Arrays.asList("nativeTellCompletion()"), NativeSide.calls());
    }

    @Test
    public void abortTwiceFromTheEnginesThreadEndsThePlaybackOnce() throws Exception {
        JniHook.videoBridge.init("movie/op.mp4");
        JniHook.videoBridge.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Both aborts run back to back on the GL thread, as the engine would call them; a single
        // nativeTellCompletion shows that the second abort does nothing.
        FutureTask<Void> aborts = new FutureTask<>(() -> {
            JniHook.videoBridge.abort();
            JniHook.videoBridge.abort();
            return null;
        });
        rise.runOnGLThread(aborts);
        // get() blocks until the task has run on the GL thread and rethrows anything it threw.
        aborts.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(video());
        assertEquals(Arrays.asList("nativeTellCompletion()"), NativeSide.calls());
    }
}
