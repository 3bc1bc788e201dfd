/*
 * Checks that Ggx knows the current activity and that work handed to it runs on the main thread in
 * the order it was given. runOnMainThread only posts its work, so nothing runs until the looper
 * idles. runOnUiThreadAndJoin, called from a plain thread, must block that thread until its work
 * has run.
 */
package jp.co.gu3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.co.gu3.rise.Rise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GgxTest {
    @Test
    public void threadsRunTheirWorkOnTheMainThreadAndJoinWaitsForIt() throws Exception {
        Rise rise = Robolectric.buildActivity(Rise.class).setup().get();
        assertSame(rise, Ggx.getCurrentActivity());
        final List<String> ran = new ArrayList<>();
        Ggx.runOnMainThread(() -> ran.add("main"));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        Ggx.runOnUiThread(() -> ran.add("ui"));

        Thread engine = new Thread(() -> {
            try {
                // The flag in the added text shows that the work ran on the main looper, and
                // "after join" coming next shows that the call waited for it.
                Ggx.runOnUiThreadAndJoin(() -> ran.add("joined on " + (Looper.myLooper() == Looper.getMainLooper())));
                ran.add("after join");
            } catch (InterruptedException e) {
                ran.add("interrupted");
            }
        });
        engine.start();
        // Robolectric's main looper runs only when it is idled, so the test keeps idling it while
        // the worker is alive; joining without idling would wait forever for the posted work.
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            engine.join(10);
        }
        assertEquals(List.of("main", "ui", "joined on true", "after join"), ran);
        assertFalse(engine.isAlive());
    }
}
