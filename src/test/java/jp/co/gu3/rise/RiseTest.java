/*
 * Checks Rise's start-up and its bridges to the engine: the view tree it builds, back, pause and
 * resume reaching the engine, the simple dialog, and above all the edit box with its
 * remaining-lines and remaining-characters labels, its limits and its rules for closing. Work
 * started from other threads is posted, so each check that follows it idles the main looper first,
 * and idleGLThread waits for the GL thread. RiseDialogHelper's private static methods are reached
 * by reflection through callHelper.
 */
package jp.co.gu3.rise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.sdk.LobiCore;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import jp.co.gu3.Ggx;
import jp.co.gu3.JniHook;
import jp.co.gu3.video.VideoView;

import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RiseTest {
	// RiseEditBoxDialog gives its views the ids 1 to 5 in this order.
	private static final int LINES_LABEL = 2, LENGTH_LABEL = 3, CLOSE_BUTTON = 4, INPUT = 5;
	/**
	 * Values passed to showRiseEditBoxDialog: these tests use mode 6 for a single-line box and
	 * mode 0 for a multi-line one.
	 */
	private static final int MODE_ANY = 0, MODE_SINGLE_LINE = 6, FLAG_SENSITIVE = 1, RETURN_DONE = 1;

	private ActivityController<Rise> controller;
	private Rise rise;

	@Before
	public void start() {
		NativeSide.clear();
		controller = Robolectric.buildActivity(Rise.class).setup();
		rise = controller.get();
	}

	/**
	 * The dialog is built on the main thread, so the looper is idled before the latest dialog is
	 * fetched and cast.
	 */
	private RiseEditBoxDialog showEditBox(String content, int inputMode, int maxLength) {
		Rise.showRiseEditBoxDialog("Name", content, inputMode, FLAG_SENSITIVE, RETURN_DONE, maxLength);
		shadowOf(Looper.getMainLooper()).idle();
		return (RiseEditBoxDialog) ShadowDialog.getLatestDialog();
	}

	private String label(RiseEditBoxDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private int colour(RiseEditBoxDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getCurrentTextColor();
	}

	/**
	 * Queues an empty task on the GL thread and blocks until it has run, so that work queued there
	 * earlier, such as the text-change call, has had its turn.
	 */
	private void idleGLThread() throws Exception {
		FutureTask<Void> done = new FutureTask<>(() -> null);
		rise.runOnGLThread(done);
		done.get();
	}

	/**
	 * Calls the first declared method of RiseDialogHelper with the given name as a static,
	 * whatever its parameters, then idles the looper so that posted view updates take effect
	 * before the caller checks them.
	 */
	private static Object callHelper(String name, Object... args) throws Exception {
		for (Method m : RiseDialogHelper.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				Object result = m.invoke(null, args);
				shadowOf(Looper.getMainLooper()).idle();
				return result;
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void startShowsTheEngineViewWithTheVideoSurfaceAndTheWebViewAndSetsEverythingGoing() {
		// The content view holds the engine's frame first, with the video surface as that frame's
		// first child; the web view is searched for anywhere below.
		FrameLayout content = rise.findViewById(android.R.id.content);
		FrameLayout engine = (FrameLayout) content.getChildAt(0);
		assertTrue(engine.getChildAt(0) instanceof VideoView);
		assertNotNull(content.findViewById(R.id.webView1));
		assertSame(rise, Rise.getInstance());
		assertSame(rise, Ggx.getCurrentActivity());
		assertSame(rise.getApplicationContext(), LobiCore.sharedInstance().getContext());
		assertNotNull(JniHook.assetEnumerator);
	}

	@Test
	public void backPressPauseAndResumeReachTheEngine() {
		NativeSide.clear();
		rise.onBackPressed();
		controller.pause();
		controller.resume();
		assertEquals(Arrays.asList("onBackButtonPressed()", "nativePauseCallback()", "nativeResumeCallback()"),
				NativeSide.calls());
		// Back reaches the engine as onBackButtonPressed and does not finish the activity.
		assertFalse(rise.isFinishing());
	}

	@Test
	public void theEnginesDialogEntryShowsTitleMessageAndOk() {
		Rise.showRiseDialog("Notice", "Maintenance at noon");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Notice", shadowOf(dialog).getTitle().toString());
		assertEquals("Maintenance at noon", shadowOf(dialog).getMessage().toString());
		assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void editBoxCountsDownWarnsAtTheLimitRefusesInputPastItAndHandsValidTextToTheEngine() throws Exception {
		RiseEditBoxDialog dialog = showEditBox("ab", MODE_ANY, 12);
		EditText input = dialog.findViewById(INPUT);
		assertEquals("Name", label(dialog, 1));
		// With one line typed the label shows 4 left, and later with five lines it shows 0, so the
		// box allows five lines by default.
		assertEquals("あと4行", label(dialog, LINES_LABEL));
		// 12 allowed minus 2 typed leaves 10; while the count is above zero the label is yellow,
		// and at zero it turns red.
		assertEquals("あと10文字", label(dialog, LENGTH_LABEL));
		assertEquals(Color.YELLOW, colour(dialog, LENGTH_LABEL));

		input.setText("abcdefghijkl");
		assertEquals("あと0文字", label(dialog, LENGTH_LABEL));
		assertEquals(Color.RED, colour(dialog, LENGTH_LABEL));
		// At the limit a further character is refused, and the text stays at 12 characters.
		input.append("m");
		assertEquals("abcdefghijkl", input.getText().toString());

		input.setText("a\nb\nc\nd\ne");
		assertEquals("あと0行", label(dialog, LINES_LABEL));
		assertEquals(Color.RED, colour(dialog, LINES_LABEL));
		// Unlike characters, a sixth line is let in and the count drops to -1, but no more text is
		// accepted after that and the close button does nothing while over the limit.
		input.append("\nf");
		assertEquals("あと-1行", label(dialog, LINES_LABEL));
		input.append("g");
		assertEquals("a\nb\nc\nd\ne\nf", input.getText().toString());
		dialog.findViewById(CLOSE_BUTTON).performClick();
		assertTrue(dialog.isShowing());

		// Deleting positions 9 to 11 removes "\nf", leaving five lines; the change reaches the
		// engine on the GL thread as nativeTextChanged, and only then does close work and send the
		// text as the result.
		input.getText().delete(9, 11);
		idleGLThread();
		assertTrue(NativeSide.calls().contains("nativeTextChanged(a\nb\nc\nd\ne)"));
		dialog.findViewById(CLOSE_BUTTON).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("setEditTextDialogResult(a\nb\nc\nd\ne)", NativeSide.calls().get(NativeSide.calls().size() - 1));
	}

	@Test
	public void editBoxEnterClosesASingleLineBoxAndBackClosesAnyBox() {
		RiseEditBoxDialog single = showEditBox("one", MODE_SINGLE_LINE, 10);
		// Enter closes a single-line box, is consumed and sends the text as the result; in a
		// multi-line box Enter leaves the box open, while back closes either kind.
		assertTrue(single.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertFalse(single.isShowing());
		assertTrue(NativeSide.calls().contains("setEditTextDialogResult(one)"));

		RiseEditBoxDialog multi = showEditBox("two", MODE_ANY, 10);
		multi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(multi.isShowing());
		assertTrue(multi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(multi.isShowing());
	}

	@Test
	public void theHelpersSettersAndGettersReachTheShownEditBoxThroughRise() throws Exception {
		RiseEditBoxDialog dialog = showEditBox("abc", MODE_ANY, 10);
		// Remaining characters are the maximum minus the length: 10 - 3 = 7.
		assertEquals(7, callHelper("getRemainCharacterCount"));
		callHelper("setMaxLength", 5);
		// Lowering the maximum to 5 with 3 characters typed shows 2 left.
		assertEquals("あと2文字", label(dialog, LENGTH_LABEL));
		callHelper("setText", "hello");
		assertEquals(0, callHelper("getRemainCharacterCount"));
		callHelper("setMaxLength", 12);
		((EditText) dialog.findViewById(INPUT)).append("1234567");
		// Raising the maximum to 12 and appending 7 characters to "hello" fills the box to exactly
		// 12, so 0 remains again.
		assertEquals(0, callHelper("getRemainCharacterCount"));
		callHelper("setRemainLineCountFormat", "%d lines left");
		callHelper("setMaxLineCount", 3);
		// The lines label takes a format with %d; at a maximum of 3, with the text on one line, it
		// reads 2.
		assertEquals("2 lines left", label(dialog, LINES_LABEL));
		// Setting the normal colour returns the colour it replaces, yellow; the new green is
		// checked after a text change has refreshed the label.
		assertEquals(Color.YELLOW, callHelper("setRemainLabelNormalColor", Color.GREEN));
		callHelper("setText", "hi");
		assertEquals(Color.GREEN, colour(dialog, LENGTH_LABEL));
		callHelper("setRemainCharacterCountVisible", false);
		// Hiding the count uses INVISIBLE, so the label keeps its space in the layout.
		assertEquals(View.INVISIBLE, dialog.findViewById(LENGTH_LABEL).getVisibility());
		callHelper("setRiseDialogAvailability", true);
		// setRiseDialogAvailability is passed straight on to the engine under the same name.
		assertTrue(NativeSide.calls().contains("setRiseDialogAvailability(true)"));
	}
}
