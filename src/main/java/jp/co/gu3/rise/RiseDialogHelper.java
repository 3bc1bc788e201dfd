/*
 * Relays calls between native code and a text-input dialog. Each static method wraps its work in a
 * Runnable or Callable and hands it to the listener stored by init, and the listener decides which
 * thread runs it. Setters post to the UI thread and return at once, while getters and the color
 * and height setters block until the UI thread has produced a value. textChanged goes the other
 * way, passing text bytes to JniHook.nativeTextChanged on the GL thread. init must run before any
 * other method, since every one of them dereferences the stored listener.
 */
package jp.co.gu3.rise;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import jp.co.gu3.JniHook;

public class RiseDialogHelper {

	// ===========================================================
	// Fields
	// ===========================================================

	private static Context sContext = null;
	/**
	 * Single listener shared by every method and by all threads; each init call replaces it.
	 */
	private static RiseDialogHelperListener sRiseDialogHelperListener;

	// ===========================================================
	// Methods
	// ===========================================================

	public static void init(Context pContext, RiseDialogHelperListener pRiseDialogHelperListener) {

		sContext = pContext;
		// A second init call redirects all later calls to the new listener, but runnables already
		// posted still use whichever listener is stored when they run.
		sRiseDialogHelperListener = pRiseDialogHelperListener;
	}

	// ===========================================================
	// Functions
	// ===========================================================

	public static void textChanged(final byte[] bytes) {

		// The null check runs on the GL thread, so a runnable is queued even for null bytes and
		// then does nothing.
		Runnable pRunnable = new Runnable() {

			@Override
			public void run() {

				if (bytes != null)
					JniHook.nativeTextChanged(bytes);
			}
		};

		// Returns without waiting, so the native side may see the text only after this call has
		// finished.
		sRiseDialogHelperListener.runOnGLThreadDialog(pRunnable);
	}

	public static void setText(final String text) {
		// Fire-and-forget: the caller never learns when or whether the text was applied.
		sRiseDialogHelperListener.runOnUiThreadDialog(new Runnable() {

			@Override
			public void run() {

				sRiseDialogHelperListener.setText(text);
			}
		});
	}

	private static void setMaxLength(final int length) {
		// The length is captured when the call is made, so each call posts its own runnable
		// carrying its own value.
		sRiseDialogHelperListener.runOnUiThreadDialog(new Runnable() {

			@Override
			public void run() {

				sRiseDialogHelperListener.setMaxLength(length);
			}
		});
	}

	private static void setMaxLineCount(final int lineMaxCount) {
		sRiseDialogHelperListener.runOnUiThreadDialog(new Runnable() {

			@Override
			public void run() {

				sRiseDialogHelperListener.setMaxLineCount(lineMaxCount);
			}
		});
	}

	private static int getRemainLineCount() {

		// Blocks the calling thread until the listener has read the count on the UI thread, then
		// unboxes the Integer into an int.
		return runOnUiThreadWithResult(new Callable<Integer>() {
			public Integer call() throws Exception {
				int ret = sRiseDialogHelperListener.getRemainLineCount();
				return ret;
			}
		});
	}

	private static int getRemainCharacterCount() {

		return runOnUiThreadWithResult(new Callable<Integer>() {
			public Integer call() throws Exception {
				int ret = sRiseDialogHelperListener
						.getRemainCharacterCount();
				return ret;
			}
		});
	}

	private static RectF getRemainLineCountFrame() {

		// The RectF is returned as the listener produced it, or null if the call failed or the
		// wait was interrupted.
		return runOnUiThreadWithResult(new Callable<RectF>() {
			public RectF call() throws Exception {
				RectF ret = sRiseDialogHelperListener
						.getRemainLineCountFrame();
				return ret;
			}
		});
	}

	private static void setRemainLineCountFrame(final RectF frame) {
		// The runnable holds the caller's RectF reference, so changes made to that object before
		// the runnable runs are what the listener receives.
		sRiseDialogHelperListener.runOnUiThreadDialog(new Runnable() {

			@Override
			public void run() {

				sRiseDialogHelperListener.setRemainLineCountFrame(frame);
			}
		});
	}

	private static RectF getRemainCharacterCountFrame() {

		return runOnUiThreadWithResult(new Callable<RectF>() {
			public RectF call() throws Exception {
				RectF ret = sRiseDialogHelperListener
						.getRemainCharacterCountFrame();
				return ret;
			}
		});
	}

	private static void setRemainCharacterCountFrame(final RectF frame) {
		sRiseDialogHelperListener.runOnUiThreadDialog(new Runnable() {

			@Override
			public void run() {

				sRiseDialogHelperListener.setRemainCharacterCountFrame(frame);
			}
		});
	}

	public static void setRemainLineCountVisible(final boolean isVisible) {
		sRiseDialogHelperListener.runOnUiThreadDialog(new Runnable() {

			@Override
			public void run() {

				sRiseDialogHelperListener.setRemainLineCountVisible(isVisible);
			}
		});
	}

	public static void setRemainCharacterCountVisible(final boolean isVisible) {
		sRiseDialogHelperListener.runOnUiThreadDialog(new Runnable() {

			@Override
			public void run() {

				sRiseDialogHelperListener
						.setRemainCharacterCountVisible(isVisible);
			}
		});
	}

	private static void setRemainLineCountFormat(final String format) {
		sRiseDialogHelperListener.runOnUiThreadDialog(new Runnable() {

			@Override
			public void run() {

				sRiseDialogHelperListener.setRemainLineCountFormat(format);
			}
		});
	}

	private static void setRemainCharacterCountFormat(final String format) {
		sRiseDialogHelperListener.runOnUiThreadDialog(new Runnable() {

			@Override
			public void run() {

				sRiseDialogHelperListener.setRemainCharacterCountFormat(format);
			}
		});
	}

	private static int setRemainLabelNormalColor(final int color) {

		// Writes a debug log line on the UI thread before forwarding, then returns the listener's
		// int to the waiting caller.
		return runOnUiThreadWithResult(new Callable<Integer>() {
			public Integer call() throws Exception {
				Log.d("cocos2d-x",
						"RiseDialogHelper::setRemainLabelNormalColor called 2");
				int ret = sRiseDialogHelperListener
						.setRemainLabelNormalColor(color);
				return ret;
			}
		});
	}

	private static int setRemainLabelWarningColor(final int color) {
		return runOnUiThreadWithResult(new Callable<Integer>() {
			public Integer call() throws Exception {
				int ret = sRiseDialogHelperListener
						.setRemainLabelWarningColor(color);
				return ret;
			}
		});
	}

	private static int setHeight(final int size) {
		// Unlike the plain setters, this waits for the listener's int, so the caller gets a value
		// back before continuing.
		return runOnUiThreadWithResult(new Callable<Integer>() {
			public Integer call() throws Exception {
				int ret = sRiseDialogHelperListener.setHeight(size);
				return ret;
			}
		});
	}

	public static void setRiseDialogAvailability(final boolean isAvailable) {
		// Posted without waiting, like the other void setters.
		sRiseDialogHelperListener.runOnUiThreadDialog(new Runnable() {

			@Override
			public void run() {

				sRiseDialogHelperListener.setRiseDialogAvailability(isAvailable);
			}
		});
	}

	// Waits for the callable to run on the UI thread; yields null if it failed or was interrupted.
	private static <T> T runOnUiThreadWithResult(Callable<T> callable) {
		T returnValue = null;
		// FutureTask is itself a Runnable, so it can go through the same runOnUiThreadDialog used
		// by the plain setters.
		FutureTask<T> futureResult = new FutureTask<T>(callable);
		sRiseDialogHelperListener.runOnUiThreadDialog(futureResult);

		try {
			// get() blocks until the task has run on the UI thread and then returns its value or
			// rethrows its failure.
			returnValue = futureResult.get();
		} catch (ExecutionException e) {
			Log.e("cocos2d-x",
					"RiseDialogHelper.runOnUiThreadWithResult thrown an exception");
			// The cause is the exception thrown inside the callable's call method.
			Log.e("cocos2d-x", "cause: " + e.getCause());
			Log.e("cocos2d-x", "message: " + e.getMessage());
		} catch (InterruptedException e) {
			// On interrupt the method falls through and returns the initial null.
			Log.d("cocos2d-x",
					"RiseDialogHelper.runOnUiThreadWithResult interrupted");
		}

		return returnValue;
	}

	/**
	 * Same pattern as runOnUiThreadWithResult, except the task is queued through
	 * runOnGLThreadDialog.
	 */
	private static <T> T runOnGLThreadWithResult(Callable<T> callable) {
		T returnValue = null;
		FutureTask<T> futureResult = new FutureTask<T>(callable);
		sRiseDialogHelperListener.runOnGLThreadDialog(futureResult);

		try {
			returnValue = futureResult.get();
		} catch (ExecutionException e) {
			Log.e("cocos2d-x",
					"RiseDialogHelper.runOnGLThreadWithResult thrown an exception");
			Log.e("cocos2d-x", "cause: " + e.getCause());
			Log.e("cocos2d-x", "message: " + e.getMessage());
		} catch (InterruptedException e) {
			Log.d("cocos2d-x",
					"RiseDialogHelper.runOnGLThreadWithResult interrupted");
		}

		return returnValue;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public interface RiseDialogHelperListener {

		public RectF getRemainLineCountFrame();

		public void setText(String text);

		public void setMaxLength(int length);

		public int getRemainLineCount();

		public void setMaxLineCount(int lineMaxCount);

		public void setRemainLineCountFrame(RectF frame);

		public void setRemainLineCountVisible(boolean isVisible);

		public void setRemainLineCountFormat(String format);

		public int getRemainCharacterCount();

		public RectF getRemainCharacterCountFrame();

		public void setRemainCharacterCountFrame(RectF frame);

		public void setRemainCharacterCountVisible(boolean isVisible);

		public void setRemainCharacterCountFormat(String format);

		/**
		 * Its int result is passed back unchanged by the helper method of the same name.
		 */
		public int setRemainLabelNormalColor(int color);

		public int setRemainLabelWarningColor(int color);

		public int setHeight(int size);

		public void setRiseDialogAvailability(final boolean isAvailable);

		/**
		 * Every UI-thread call in this class, whether a plain Runnable or a FutureTask, reaches
		 * the dialog through this method.
		 */
		public void runOnUiThreadDialog(Runnable runnable);

		/**
		 * Used by textChanged and runOnGLThreadWithResult to run work on the GL thread.
		 */
		public void runOnGLThreadDialog(Runnable runnable);
	}

}
