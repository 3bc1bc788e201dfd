// Stand-in for the cocos2d-x engine's helper: hands the edit box's text to the engine's native side.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void setEditTextDialogResult(final String result) {
        NativeSide.record("setEditTextDialogResult", result);
    }
}
