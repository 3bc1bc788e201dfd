/*
 * The game's Cocos2d-x activity. In onCreate it stores itself in a static, then sets up the Java
 * services that native code reaches: JniHook, Ggx, the web view, billing, the dialog helper, the
 * RiseHandler and the chat SDK. Pause, resume and Back are passed to native code through JniHook.
 * Native code asks for dialogs through the static show methods, which post Messages to the
 * RiseHandler. The RiseDialogHelperListener methods pass the edit-box dialog's settings and
 * queries to that same handler.
 */
package jp.co.gu3.rise;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;

import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.chat.LobiChatModule;

import jp.co.gu3.Billing;
import jp.co.gu3.Ggx;
import jp.co.gu3.JniHook;
import jp.co.gu3.webview.Gu3WebView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: sets up the Java side that the engine calls, and hands the engine's
 * dialog requests to its RiseHandler.
 */
public class Rise extends Cocos2dxActivity implements RiseDialogHelper.RiseDialogHelperListener {
	/**
	 * This is null until onCreate runs and is never cleared. Every static entry point dereferences
	 * it, so native calls must come after onCreate.
	 */
	private static Rise sInstance = null;
	private RiseHandler mRiseHandler;

	public static Rise getInstance() {
		return sInstance;
	}

	/**
	 * Gives the same activity, typed as a Context.
	 */
	public static Context getContext() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the setup calls, so the static accessors already return this activity while
		// they run.
		sInstance = this;

		JniHook.init(this);
		Ggx.setCurrentActivity(this);
		Gu3WebView.initialize(this);
		Billing.init(this);
		// The activity is passed twice: once as the context and once as the listener that the
		// helper calls back.
		RiseDialogHelper.init(this, this);
		// Must exist before any showRise call, because sendRiseMessage posts to it.
		mRiseHandler = new RiseHandler(this);

		LobiCore.setup(this);
		// Registering the chat paths here is what lets RootActivity route "/community" and
		// "/community/search" once the game has started.
		LobiChatModule.registerPath();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JniHook.nativePauseCallback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JniHook.nativeResumeCallback();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never finishes the activity by itself; native code decides
		// what happens.
		JniHook.onBackButtonPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing sees the result first, and only results it does not claim reach the default
		// handling.
		if (!Billing.sharedBilling().onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Called from native code
	public static void showRiseDialog(final String title, final String message) {
		// The call only posts a Message, so the dialog is shown by RiseHandler on its own looper
		// rather than on the native caller's thread.
		sendRiseMessage(RiseHandler.RISE_HANDLER_SHOW_DIALOG, new RiseHandler.RiseDialogMessage(title, message));
	}

	public static void showRiseEditBoxDialog(final String title, final String content, final int inputMode,
			final int inputFlag, final int returnType, final int maxLength) {
		sendRiseMessage(RiseHandler.RISE_HANDLER_SHOW_EDITBOX_DIALOG,
				new RiseHandler.RiseEditBoxMessage(title, content, inputMode, inputFlag, returnType, maxLength));
	}

	private static void sendRiseMessage(final int what, final Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// Fails if onCreate has not yet set sInstance.
		sInstance.mRiseHandler.sendMessage(msg);
	}

	// RiseDialogHelperListener
	public RectF getRemainLineCountFrame() {
		// Each listener method below forwards to the RiseHandler method of the same role. The
		// colour and height setters pass on the handler's int result.
		return mRiseHandler.RiseEditBoxDialog_getRemainLineCountFrame();
	}

	public void setText(String text) {
		mRiseHandler.RiseEditBoxDialog_setText(text);
	}

	public void setMaxLength(int length) {
		mRiseHandler.RiseEditBoxDialog_setMaxLength(length);
	}

	public int getRemainLineCount() {
		return mRiseHandler.RiseEditBoxDialog_getRemainLines();
	}

	public void setMaxLineCount(int lineMaxCount) {
		mRiseHandler.RiseEditBoxDialog_setMaxLines(lineMaxCount);
	}

	public void setRemainLineCountFrame(RectF frame) {
		mRiseHandler.RiseEditBoxDialog_setRemainLineCountFrame(frame);
	}

	public void setRemainLineCountVisible(boolean isVisible) {
		mRiseHandler.RiseEditBoxDialog_setRemainLineCountVisible(isVisible);
	}

	public void setRemainLineCountFormat(String format) {
		mRiseHandler.RiseEditBoxDialog_setRemainLineCountFormat(format);
	}

	public int getRemainCharacterCount() {
		return mRiseHandler.RiseEditBoxDialog_getRemainCharacters();
	}

	public RectF getRemainCharacterCountFrame() {
		return mRiseHandler.RiseEditBoxDialog_getRemainCharacterCountFrame();
	}

	public void setRemainCharacterCountFrame(RectF frame) {
		mRiseHandler.RiseEditBoxDialog_setRemainCharacterCountFrame(frame);
	}

	public void setRemainCharacterCountVisible(boolean isVisible) {
		mRiseHandler.RiseEditBoxDialog_setRemainCharacterCountVisible(isVisible);
	}

	public void setRemainCharacterCountFormat(String format) {
		mRiseHandler.RiseEditBoxDialog_setRemainCharacterCountFormat(format);
	}

	public int setRemainLabelNormalColor(int color) {
		return mRiseHandler.RiseEditBoxDialog_setRemainLabelNormalColor(color);
	}

	public int setRemainLabelWarningColor(int color) {
		return mRiseHandler.RiseEditBoxDialog_setRemainLabelWarningColor(color);
	}

	public int setHeight(int size) {
		return mRiseHandler.RiseEditBoxDialog_setHeight(size);
	}

	public void setRiseDialogAvailability(final boolean isAvailable) {
		// Availability goes straight to native code rather than through the handler.
		JniHook.setRiseDialogAvailability(isAvailable);
	}

	public void runOnUiThreadDialog(Runnable runnable) {
		runOnUiThread(runnable);
	}

	/**
	 * Lets the helper run work on the engine's GL thread, where native callbacks are expected.
	 */
	public void runOnGLThreadDialog(Runnable runnable) {
		runOnGLThread(runnable);
	}
}
