/*
 * Turns messages posted to this handler into Android dialogs: a plain alert with one button, or an
 * edit box dialog whose instance is kept so the RiseEditBoxDialog_ methods can later read and
 * change it. The sender picks the kind through msg.what and puts a RiseDialogMessage or
 * RiseEditBoxMessage in msg.obj. Each handled message ends with notifyAll, so a thread waiting on
 * this handler's monitor wakes once the dialog is shown. Until the first edit box message is
 * handled, the edit box methods do nothing, or return 0 or a placeholder frame.
 */
package jp.co.gu3.rise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHandler;

public class RiseHandler extends Cocos2dxHandler {
	/**
	 * Values for msg.what; any other value shows nothing but still wakes waiters.
	 */
	public static final int RISE_HANDLER_SHOW_DIALOG = 3;
	public static final int RISE_HANDLER_SHOW_EDITBOX_DIALOG = 4;

	/**
	 * Held weakly so the handler does not keep the activity alive by itself.
	 */
	private WeakReference<Cocos2dxActivity> mRiseActivity;

    // BEGIN: EDIT TEXT BOX CALLBACK
	private RiseEditBoxDialog mRiseEditBoxDialog;
	
	/**
	 * Carries one edit box request through msg.obj; its fields reach the RiseEditBoxDialog
	 * constructor unchanged, title first.
	 */
	public static class RiseEditBoxMessage
	{
		public String content;
		public String title;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;
		
		public RiseEditBoxMessage(final String title,
				final String content,
				final int inputMode,
				final int inputFlag,
				final int returnType,
				final int maxLength) {
			this.content = content;
			this.title = title;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
	
	public void RiseEditBoxDialog_setText(String text) {
		if (mRiseEditBoxDialog != null) {
			mRiseEditBoxDialog.setText(text);
		}
	}
	
	public void RiseEditBoxDialog_setMaxLength(int maxLength) {
		if (mRiseEditBoxDialog != null) {
			mRiseEditBoxDialog.setMaxLength(maxLength);
		}
	}
	
	public void RiseEditBoxDialog_setMaxLines(int maxLines) {
		if (mRiseEditBoxDialog != null) {
			mRiseEditBoxDialog.setMaxLines(maxLines);
		}
	}
	
	/**
	 * Returns 0 with no dialog, so 0 means either no lines left or no dialog yet.
	 */
	public int RiseEditBoxDialog_getRemainLines() {
		if (mRiseEditBoxDialog != null) {
            return mRiseEditBoxDialog.getRemainLines();
        }
        return 0;
	}
	
	public int RiseEditBoxDialog_getRemainCharacters() {
		if (mRiseEditBoxDialog != null) {
            return mRiseEditBoxDialog.getRemainCharacters();
        }
        return 0;
	}

	public void RiseEditBoxDialog_setRemainLineCountVisible(boolean isVisible) {
		if (mRiseEditBoxDialog != null) {
			mRiseEditBoxDialog.setRemainLinesVisible(isVisible);
		}
	}
	
	public void RiseEditBoxDialog_setRemainCharacterCountVisible(boolean isVisible) {
		if (mRiseEditBoxDialog != null) {
			mRiseEditBoxDialog.setRemainCharactersVisible(isVisible);
		}
	}
	
	public void RiseEditBoxDialog_setRemainLineCountFrame(final RectF frame) {
		if (mRiseEditBoxDialog != null) {
			mRiseEditBoxDialog.setRemainLinesFrame(frame);
		}
	}
	
	public void RiseEditBoxDialog_setRemainCharacterCountFrame(final RectF frame) {
		if (mRiseEditBoxDialog != null) {
			mRiseEditBoxDialog.setRemainCharactersFrame(frame);
		}
	}
	
	/**
	 * With no dialog, a new 10 by 10 rectangle at the origin is returned instead of null, so
	 * callers can read its fields.
	 */
	public RectF RiseEditBoxDialog_getRemainLineCountFrame() {
		if (mRiseEditBoxDialog != null) {
			return mRiseEditBoxDialog.getRemainLinesFrame();
		} else {
			return new RectF(0, 0, 10, 10);
		}
	}
	
	public RectF RiseEditBoxDialog_getRemainCharacterCountFrame() {
		if (mRiseEditBoxDialog != null) {
			return mRiseEditBoxDialog.getRemainCharactersFrame();
		} else {
			return new RectF(0, 0, 10, 10);
		}
	}
	
	public void RiseEditBoxDialog_setRemainLineCountFormat(final String format) {
		if (mRiseEditBoxDialog != null) {
			mRiseEditBoxDialog.setRemainLinesFormat(format);
		}
	}
	
	public void RiseEditBoxDialog_setRemainCharacterCountFormat(final String format) {
		if (mRiseEditBoxDialog != null) {
			mRiseEditBoxDialog.setRemainCharactersFormat(format);
		}
	}

	/**
	 * Returns what the dialog returns, or 0 when there is no dialog.
	 */
	public int RiseEditBoxDialog_setRemainLabelNormalColor(final int color)
	{
		if( mRiseEditBoxDialog != null )
		{
			return mRiseEditBoxDialog.setRemainLabelNormalColor(color);
		}
		
		return 0;
	}

	public int RiseEditBoxDialog_setRemainLabelWarningColor(final int color)
	{
		if( mRiseEditBoxDialog != null )
		{
			return mRiseEditBoxDialog.setRemainLabelWarningColor(color);
		}
		
		return 0;
	}
	
	public int RiseEditBoxDialog_setHeight(final int height) {
		if (mRiseEditBoxDialog != null) {
			return mRiseEditBoxDialog.setHeight(height);
		}
		return 0;
	}
	
	public static class RiseDialogMessage
	{
		public String title;
		public String message;
		
		public RiseDialogMessage(final String title,final String msg)
		{
			this.title = title;
			message = msg;
		}
	}
	

	public RiseHandler(Cocos2dxActivity activity) {
		super(activity);
		mRiseActivity = new WeakReference<Cocos2dxActivity>(activity);
	}

	/**
	 * The dispatch runs under this object's lock because notifyAll throws
	 * IllegalMonitorStateException unless the caller holds the monitor.
	 */
	@Override
	public void handleMessage(Message msg) {
		synchronized (this) {
			switch (msg.what) {
			case RISE_HANDLER_SHOW_DIALOG:
				showRiseDialog(msg);
				break;
			case RISE_HANDLER_SHOW_EDITBOX_DIALOG:
				showRiseEditBoxDialog(msg);
				break;
			default:
				break;
			}
			notifyAll();
		}
	}
	
	private void showRiseDialog(Message msg) {
		Cocos2dxActivity theActivity = mRiseActivity.get();
		// For RISE_HANDLER_SHOW_DIALOG, msg.obj must be a RiseDialogMessage or the cast throws
		// ClassCastException.
		RiseDialogMessage dialogMessage = (RiseDialogMessage) msg.obj;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(theActivity);

		builder.setTitle(dialogMessage.title)
			.setMessage(dialogMessage.message)
			.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						// Left empty because an AlertDialog button closes the dialog by itself, so
						// Ok only dismisses it.
						public void onClick(
								DialogInterface dialog,
								int which) {
						}
					});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	private void showRiseEditBoxDialog(Message msg) {
		final RiseEditBoxMessage riseMessage = (RiseEditBoxMessage) msg.obj;
		
		// The reference to any earlier dialog is dropped, so the accessors act only on this newest
		// one.
		mRiseEditBoxDialog = new RiseEditBoxDialog(mRiseActivity.get(), 
				riseMessage.title, 
				riseMessage.content, 
				riseMessage.inputMode, 
				riseMessage.inputFlag,
				riseMessage.returnType,
				riseMessage.maxLength);
		mRiseEditBoxDialog.show();
	}
}
