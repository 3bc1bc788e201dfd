/*
 * Checks that the asset enumerator, once reset to a folder, walks every file beneath it, nested
 * folders included, and then gives null, and that a folder that does not exist gives null at once.
 */
package jp.co.gu3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.gu3.rise.Rise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetEnumeratorTest {
    @Test
    public void walkGivesEveryFileBelowTheFolderThenNull() {
        // The activity is started first; RiseTest checks that doing so leaves
        // JniHook.assetEnumerator set.
        Robolectric.buildActivity(Rise.class).setup();
        JniHook.assetEnumerator.reset("data");
        Set<String> files = new HashSet<>();
        for (String path = JniHook.assetEnumerator.next(); path != null; path = JniHook.assetEnumerator.next()) {
            files.add(path);
        }
        // Paths are gathered into a set, so only which paths come back is checked, each prefixed
        // by the folder, not the order of the walk.
        assertEquals(new HashSet<>(Arrays.asList("data/a.txt", "data/sub/b.txt", "data/sub/deeper/c.txt")), files);

        JniHook.assetEnumerator.reset("no-such-folder");
        assertNull(JniHook.assetEnumerator.next());
    }
}
