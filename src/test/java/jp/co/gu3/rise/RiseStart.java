/*
 * Launches Rise through the package's launch intent, as the home screen would, then prints the
 * activity's component name, its whole view tree and the calls NativeSide recorded. It asserts
 * nothing, so it fails only if start-up throws.
 */
package jp.co.gu3.rise;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.NativeSide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command (README): starts Rise as Android's launcher would and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class RiseStart {
    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jp.co.gu3.rise");
        Rise rise = Robolectric.buildActivity(Rise.class, launch).setup().get();
        System.out.println("Started " + rise.getComponentName().flattenToShortString() + ", its view tree:");
        print(rise.getWindow().getDecorView(), "  ");
        System.out.println("The engine's stand-in received: " + NativeSide.calls());
    }

    /**
     * Prints one line per view, indented two more spaces at each level, with the class, the
     * laid-out size, a note when the view is not visible and the quoted text of a TextView, then
     * recurses into each child of a ViewGroup.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (not visible)") + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
