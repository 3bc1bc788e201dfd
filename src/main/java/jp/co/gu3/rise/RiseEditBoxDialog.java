/*
 * Shows a full-screen translucent dialog with a title, a text field, two counters for the lines
 * and characters left, and a close button, and passes the final text to
 * Cocos2dxHelper.setEditTextDialogResult. The constructor only stores settings; onCreate builds
 * the views, maps the mode, flag and return-type codes to Android input types and IME options,
 * installs input filters and focuses the field after a short delay. Every text change runs
 * EditTextWatcher.check, which redraws both counters and sets the shared mIsInvalidInput flag. The
 * input filter and close() both read that flag, so while the text is over a limit, new input is
 * dropped and the dialog will not close. Setters that touch mInputEditText or mTextWatcher only
 * work after onCreate has run.
 */
package jp.co.gu3.rise;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The integer codes below are matched in onCreate's switches, so callers must pass these same
 * numbers as pInputMode, pInputFlag and pReturnType.
 */
public class RiseEditBoxDialog extends Dialog {
	/**
	 * 入力モード：なんでも入力可能
	 */
	private final int kEditBoxInputModeAny              = 0;
	/**
	 * 入力モード：メールアドレス
	 */
	private final int kEditBoxInputModeEmailAddr        = 1;
	/**
	 * 入力モード：数字
	 */
	private final int kEditBoxInputModeNumeric          = 2;
	/**
	 * 入力モード：電話番号
	 */
	private final int kEditBoxInputModePhoneNumber      = 3;
	/**
	 * 入力モード：URL
	 */
	private final int kEditBoxInputModeUrl              = 4;
	/**
	 * 入力モード：小数点含む数字
	 */
	private final int kEditBoxInputModeDecimal          = 5;
	/**
	 * 入力モード：一行入力
	 */
	private final int kEditBoxInputModeSingleLine       = 6;
	
	/**
	 * 入力フラグ：パスワード
	 */
	private final int kEditBoxInputFlagPassword                 = 0;
	/**
	 * 入力フラグ：入力候補を表示しない
	 */
	private final int kEditBoxInputFlagSensitive                = 1;
	/**
	 * 入力フラグ：初回大文字に変換
	 */
	private final int kEditBoxInputFlagInitialCapsWord          = 2;
	/**
	 * 入力フラグ：一文字目大文字に変換
	 */
	private final int kEditBoxInputFlagInitialCapsSentence      = 3;
	/**
	 * 入力フラグ：全て大文字に変換
	 */
	private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
	
	/**
	 * 入力部分の種類：デフォルト
	 */
	private final int kKeyboardReturnTypeDefault    = 0;
	/**
	 * 入力部分の種類：完了
	 */
	private final int kKeyboardReturnTypeDone       = 1;
	/**
	 * 入力部分の種類：送信
	 */
	private final int kKeyboardReturnTypeSend       = 2;
	/**
	 * 入力部分の種類：検索
	 */
	private final int kKeyboardReturnTypeSearch     = 3;
	/**
	 * 入力部分の種類：移動
	 */
	private final int kKeyboardReturnTypeGo         = 4;
	
	/**
	 * あと何行入力できるの表示の初期設定
	 */
	private final String kRemainLinesFormatDefault = "あと%d行";
	/**
	 * あと何文字入力できるか表示の初期設定
	 */
	private final String kRemainLengthFormatDefault = "あと%d文字";
	/**
	 * 閉じるボタンの表示の初期設定
	 */
	private final String kCloseButtonTextDefault = "閉じる";
	/**
	 * 通常時の表示色の初期設定
	 */
	public final int kRemainLabelColorNormalDefault = Color.YELLOW;
	/**
	 * 警告時の表示色の初期設定
	 */
	public final int kRemainLabelColorWarningDefault = Color.RED;
	/**
	 * 最小行
	 */
	private final int kLineDefault = 2;
	/**
	 * 最大行
	 */
	private final int kMaxLineDefault = 5;

	private final String mTitle;
	private final String mMessage;
	private final int mInputMode;
	private final int mInputFlag;
	private final int mReturnType;
	/**
	 * Unlike the fields above, these can change after construction through setMaxLength and
	 * setMaxLines, which re-run the check.
	 */
	private int mMaxLength;
	private int mMaxLine;
	/**
	 * String.format patterns that receive one int, the remaining count, which is negative once a
	 * limit is exceeded.
	 */
	private String mRemainLinesFormat;
	private String mRemainLengthFormat;
	private int mRemainLabelNormalColor;
	private int mRemainLabelWarningColor;
	
	/**
	 * True while the text has more lines than mMaxLine or more characters than mMaxLength; while
	 * it is set, insertions are blocked and close() does nothing.
	 */
	private boolean mIsInvalidInput;
	
	/**
	 * Input-type bits chosen from mInputMode and mInputFlag; the Enter handler checks
	 * mInputModeConstraints for the multi-line bit.
	 */
	private int mInputModeConstraints;
	private int mInputFlagConstraints;
	private boolean mIsMultiline;
	
	private TextView mTextViewTitle;
	private TextView mTextViewRemainLines;
	private TextView mTextViewRemainLength;
	private Button mCloseButton;
	private EditText mInputEditText;
	
	
	private EditTextWatcher mTextWatcher;
	
	/**
	 * Creates no views yet; mMaxLine starts at the default of 5 whatever the arguments are.
	 */
	public RiseEditBoxDialog( Context pContext, String pTitle, String pMessage, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength ) {
		super( pContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen );
		mTitle = pTitle;
		mMessage = pMessage;
		mInputMode = pInputMode;
		mInputFlag = pInputFlag;
		mReturnType = pReturnType;
		mMaxLength = pMaxLength;
		mMaxLine = kMaxLineDefault;
		
		mRemainLinesFormat = kRemainLinesFormatDefault;
		mRemainLengthFormat = kRemainLengthFormatDefault;
		mRemainLabelNormalColor = kRemainLabelColorNormalDefault;
		mRemainLabelWarningColor = kRemainLabelColorWarningDefault;
		
		mIsInvalidInput = false;
	}
	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		
		// Half-transparent black, so the screen behind shows through dimmed.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
		this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		
		RelativeLayout layout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
		layoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE );
		
		mTextViewTitle = new TextView(getContext());
		// Ids are the child count plus one, which gives 1 to 5 in the order the views are added;
		// the BELOW and LEFT_OF rules below refer to them.
		mTextViewTitle.setId(layout.getChildCount() + 1);
		mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 );
		mTextViewTitle.setText(mTitle);
		RelativeLayout.LayoutParams textviewTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textviewTitleParams.leftMargin = textviewTitleParams.rightMargin = convertDipsToPixels(10);
		textviewTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layout.addView(mTextViewTitle, textviewTitleParams);
		
		mTextViewRemainLines = new TextView(getContext());
		mTextViewRemainLines.setId(layout.getChildCount() + 1);
		mTextViewRemainLines.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 );
		RelativeLayout.LayoutParams textviewLinesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textviewLinesParams.rightMargin = textviewLinesParams.rightMargin = convertDipsToPixels(10);
		textviewLinesParams.addRule(RelativeLayout.BELOW, mTextViewTitle.getId());
		textviewLinesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(mTextViewRemainLines, textviewLinesParams);
		
		mTextViewRemainLength = new TextView(getContext());
		mTextViewRemainLength.setId(layout.getChildCount() + 1);
		mTextViewRemainLength.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 );
		RelativeLayout.LayoutParams textviewLengthParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textviewLengthParams.rightMargin = textviewLengthParams.rightMargin = convertDipsToPixels(10);
		textviewLengthParams.addRule(RelativeLayout.BELOW, mTextViewRemainLines.getId());
		textviewLengthParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(mTextViewRemainLength, textviewLengthParams);
		
		mCloseButton = new Button(getContext());
		mCloseButton.setId(layout.getChildCount() + 1);
		mCloseButton.setText(kCloseButtonTextDefault);
		// The button calls close(), so it has no effect while the input is invalid.
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeButtonParams.rightMargin = closeButtonParams.rightMargin = convertDipsToPixels(10);
		closeButtonParams.addRule(RelativeLayout.BELOW, mTextViewRemainLength.getId());
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(mCloseButton, closeButtonParams);
		
		// The watcher is attached before setText, so the initial message already fills both
		// counters and sets the flag; this needs both counter views to exist already. The filters
		// are installed later, so the initial message is not cut to mMaxLength, and check marks it
		// invalid instead.
		mTextWatcher = new EditTextWatcher();
		mInputEditText = new EditText(getContext());
		mInputEditText.setId(layout.getChildCount() + 1);
		mInputEditText.addTextChangedListener(mTextWatcher);
		mInputEditText.setText(mMessage);
		// The field starts two lines tall and can grow to mMaxLine lines before it scrolls.
		mInputEditText.setLines(kLineDefault);
		mInputEditText.setMaxLines(mMaxLine);
		mInputEditText.setSingleLine(false);
		mInputEditText.setHorizontalScrollBarEnabled(false);
		mInputEditText.setVerticalScrollBarEnabled(true);
		int oldGravity = mInputEditText.getGravity();
		mInputEditText.setGravity(oldGravity & Gravity.CENTER_VERTICAL | Gravity.TOP);
		int oldImeOptions;
		oldImeOptions = mInputEditText.getImeOptions();
		// NO_EXTRACT_UI stops the keyboard from replacing the dialog with a full-screen editor,
		// for example in landscape.
		mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Read again so that the return-type action below is ORed onto the no-extract flag.
		oldImeOptions = mInputEditText.getImeOptions();
		// Unknown mode codes leave the mode bits at 0. Mode Any is the only case here that sets
		// MULTI_LINE, which makes Enter insert a newline instead of closing.
		switch (mInputMode) {
		case kEditBoxInputModeAny:
			mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			break;
		case kEditBoxInputModeEmailAddr:
			mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case kEditBoxInputModeNumeric:
			mInputModeConstraints = InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
			break;
		case kEditBoxInputModePhoneNumber:
			mInputModeConstraints = InputType.TYPE_CLASS_PHONE;
			break;
		case kEditBoxInputModeUrl:
			mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case kEditBoxInputModeDecimal:
			mInputModeConstraints = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
			break;
		case kEditBoxInputModeSingleLine:
			mInputModeConstraints = InputType.TYPE_CLASS_TEXT;
			break;
		default:
			break;
		}
		if (mIsMultiline) {
			mInputModeConstraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		mInputEditText.setInputType(mInputModeConstraints|mInputFlagConstraints);
		
		// Flag code 0 is the password case and adds TYPE_CLASS_TEXT with the password variation.
		// For example, mode Any with flag Sensitive gives CLASS_TEXT, MULTI_LINE and
		// NO_SUGGESTIONS.
		switch (mInputFlag) {
		case kEditBoxInputFlagPassword:
			mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case kEditBoxInputFlagSensitive:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		case kEditBoxInputFlagInitialCapsWord:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;
		case kEditBoxInputFlagInitialCapsSentence:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			break;
		case kEditBoxInputFlagInitialCapsAllCharacters:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		default:
			break;
		}
		mInputEditText.setInputType(mInputModeConstraints|mInputFlagConstraints);
		
		// Each action is ORed onto the saved options; unknown codes are treated like the default
		// and get IME_ACTION_NONE.
		switch (mReturnType){
			case kKeyboardReturnTypeDefault:
			mInputEditText.setImeOptions(oldImeOptions|EditorInfo.IME_ACTION_NONE);
			break;
			
			case kKeyboardReturnTypeDone:
			mInputEditText.setImeOptions(oldImeOptions|EditorInfo.IME_ACTION_DONE);
			break;
			
			case kKeyboardReturnTypeSend:
			mInputEditText.setImeOptions(oldImeOptions|EditorInfo.IME_ACTION_SEND);
			break;
			
			case kKeyboardReturnTypeSearch:
			mInputEditText.setImeOptions(oldImeOptions|EditorInfo.IME_ACTION_SEARCH);
			break;
			
			case kKeyboardReturnTypeGo:
			mInputEditText.setImeOptions(oldImeOptions|EditorInfo.IME_ACTION_GO);
			break;
	
			default:
				mInputEditText.setImeOptions(oldImeOptions|EditorInfo.IME_ACTION_NONE);
			break;
		}
		
		// The order matters: index 0 is the custom filter and index 1 the length filter, and
		// setMaxLength replaces filters[1] by position.
		mInputEditText.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// Returning "" discards the whole insertion, so while the text is over a limit
					// only deletions get through.
					if(!mIsInvalidInput){
						// The loop scans the entire source, not just start to end, and rejects it
						// all if any adjacent chars form a surrogate pair, such as an emoji
						// outside the Basic Multilingual Plane; null keeps the source unchanged.
						for (int i = 0; i < source.length() - 1; i++) {
							if (Character.isSurrogatePair(source.charAt(i), source.charAt(i + 1))) 
								return "";
						}
						return null;
					} else {
						return "";
				    }
				}
			},
				new InputFilter.LengthFilter( mMaxLength ),
		});
		
		//少し遅らせてフォーカスを当て、ソフトキーボードを開く
		Handler initHandler = new Handler();
		initHandler.postDelayed( new Runnable() {
		    @Override
		    public void run() {
		        mInputEditText.requestFocus();
		        // The cursor is placed after the initial message, so typing appends to it.
		        mInputEditText.setSelection( mInputEditText.length() );
				openKeyboard();
		    }
		}, 200);
		
		
		// The field sits below the character counter, between the left edge and the close button,
		// which is also below that counter, so the two appear side by side.
		RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		editTextParams.leftMargin = editTextParams.rightMargin = convertDipsToPixels(10);
		editTextParams.addRule(RelativeLayout.BELOW, mTextViewRemainLength.getId());
		editTextParams.addRule(RelativeLayout.LEFT_OF, mCloseButton.getId());
		editTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layout.addView(mInputEditText, editTextParams);
		
		
		
		setContentView(layout, layoutParams);
		
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only key-down events for this dialog are handled, so each press acts once.
				if(dialog != RiseEditBoxDialog.this || event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				// In a multi-line field, Enter is swallowed once the field shows mMaxLine lines
				// (for example 5 of 5) and otherwise returns false so the field inserts the
				// newline; in any other mode Enter closes the dialog.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
	            	int mode = InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	            	if((mInputModeConstraints & mode) != 0){
	            		if(mInputEditText.getLineCount() >= mMaxLine){
	            			return true;
	            		}
	            	} else {
	            		close();
	            		return true;
	            	}
	            	return false;
	            } else if(keyCode == KeyEvent.KEYCODE_BACK) {
	            	close();
	            	return true;
	            }
				return false;
			}
		});
	}
    /**
     * Counts lines by reading up to line breaks: "" gives 0, "a\nb" gives 2, and "a\n" gives 1,
     * because a trailing break does not start a line. A StringReader does not throw in practice,
     * but the catch makes the result 0 if it does.
     */
    public static int getLineCount(CharSequence s){
        int lines = 0;
        try {
                Reader reader = new StringReader(s.toString());
                BufferedReader bufReader = new BufferedReader(reader);
                while(bufReader.readLine()!=null) {
                     lines++;
                }
                
        } catch(IOException e){
        	lines = 0;
        }
        return lines;
    }

	public void setLines(int num) {
		mInputEditText.setLines(num);
	}

	/**
	 * Returns the height in pixels before the change.
	 */
	public int setHeight(int size) {
		int old = mInputEditText.getHeight();
		mInputEditText.setHeight(size);
		return old;
	}

	/**
	 * The new text goes through the input filters and the watcher like typed text; then the cursor
	 * moves to the end.
	 */
	public void setText(String text) {
		mInputEditText.setText(text, TextView.BufferType.NORMAL);
		mInputEditText.setSelection(mInputEditText.getText().length());
	}

	/**
	 * Re-running check updates the counters and the invalid flag for the new limit right away.
	 */
	public void setMaxLines(int max) {
		mMaxLine = max;
		mInputEditText.setMaxLines(max);
		mTextWatcher.check(mInputEditText.getText().toString());
	}

	/**
	 * Text already longer than the new limit is not trimmed; check then marks it invalid, which
	 * blocks further typing until the user deletes enough.
	 */
	public void setMaxLength(int max) {
		mMaxLength = max;
		InputFilter[] filters = mInputEditText.getFilters();
		filters[1] = new InputFilter.LengthFilter(max);
		mInputEditText.setFilters(filters);
		mTextWatcher.check(mInputEditText.getText().toString());
	}

	/**
	 * Uses the widget's laid-out line count, which includes wrapped lines, unlike the counters,
	 * which count line breaks only.
	 */
	public int getRemainLines() {
		return mInputEditText.getMaxLines() - mInputEditText.getLineCount();
	}

	public int getRemainCharactes() {
		return mMaxLength;
	}

	/**
	 * INVISIBLE keeps the view's space, so the views placed below it do not move.
	 */
	public void setRemainLinesVisible(boolean isVisible) {
		if (mTextViewRemainLines != null) {
			if (isVisible) {
				mTextViewRemainLines.setVisibility(View.VISIBLE);
			} else {
				mTextViewRemainLines.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setRemainCharactersVisible(boolean isVisible) {
		if (mTextViewRemainLength != null) {
			if (isVisible) {
				mTextViewRemainLength.setVisibility(View.VISIBLE);
			} else {
				mTextViewRemainLength.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Width and height come from the rect's extents. For example, left 10 and right 110 give a
	 * width of 100.
	 */
	public void setRemainLinesFrame(RectF rect) {
		if (mTextViewRemainLines != null) {
			mTextViewRemainLines.setX(rect.left);
			mTextViewRemainLines.setWidth((int)(rect.right - rect.left));
			mTextViewRemainLines.setY(rect.top);
			mTextViewRemainLines.setHeight((int)(rect.bottom - rect.top));
		}
	}

	public void setRemainCharactersFrame(RectF rect) {
		if (mTextViewRemainLength != null) {
			mTextViewRemainLength.setX(rect.left);
			mTextViewRemainLength.setWidth((int)(rect.right - rect.left));
			mTextViewRemainLength.setY(rect.top);
			mTextViewRemainLength.setHeight((int)(rect.bottom - rect.top));
		}
	}

	/**
	 * The bounds come from the last layout pass, relative to the parent; they are all zero before
	 * layout or when the view was never created.
	 */
	public RectF getRemainLinesFrame() {
		RectF rect = new RectF(0,0,0,0);
		if (mTextViewRemainLines != null) {
			rect.left = mTextViewRemainLines.getLeft();
			rect.right = mTextViewRemainLines.getRight();
			rect.top = mTextViewRemainLines.getTop();
			rect.bottom = mTextViewRemainLines.getBottom();
		}
		return rect;
	}

	public RectF getRemainCharactersFrame() {
		RectF rect = new RectF(0,0,0,0);
		if (mTextViewRemainLength != null) {
			rect.left = mTextViewRemainLength.getLeft();
			rect.right = mTextViewRemainLength.getRight();
			rect.top = mTextViewRemainLength.getTop();
			rect.bottom = mTextViewRemainLength.getBottom();
		}
		return rect;
	}

	/**
	 * Negative when the text is over the limit, for example -2 for 12 chars with a limit of 10.
	 */
	public int getRemainCharacters() {
		return mMaxLength - mInputEditText.length();
	}

	/**
	 * Takes effect the next time check runs, on the next text change or limit change.
	 */
	public void setRemainLinesFormat(String format) {
		mRemainLinesFormat = format;
	}

	public void setRemainCharactersFormat(String format) {
		mRemainLengthFormat = format;
	}

	/**
	 * Returns the previous color; the new one is used from the next check on.
	 */
	public int setRemainLabelNormalColor(int color) {
		int old = mRemainLabelNormalColor;
		mRemainLabelNormalColor = color;
		return old;
	}

	public int setRemainLabelWarningColor(int color) {
		int old = mRemainLabelWarningColor;
		mRemainLabelWarningColor = color;
		return old;
	}
	
	/**
	 * Rounds to whole pixels; 10 dp at density 2.0 gives 20 px.
	 */
	private int convertDipsToPixels(float pDIPs) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		return Math.round(pDIPs * scale);
	}
	
	private void openKeyboard(){
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput( mInputEditText, 0 );
	}

	private void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Uses the field's window token, which is valid only while the dialog is showing.
	    imm.hideSoftInputFromWindow( mInputEditText.getWindowToken(), 0 );
	}

	/**
	 * The result is sent and the keyboard hidden before dismiss(), while the field's window still
	 * exists; when the input is invalid nothing happens at all.
	 */
	private void close() {
		if(!mIsInvalidInput){
			Cocos2dxHelper.setEditTextDialogResult(mInputEditText.getText().toString());		
			closeKeyboard();
			dismiss();
		}
	}
	
	public class EditTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The counters and flag are updated before the UTF-8 bytes are passed to
			// RiseDialogHelper.textChanged, on every change including the initial setText.
			check(s);
			Charset charset = Charset.forName("UTF-8");
			byte[] bytes = s.toString().getBytes(charset);
			RiseDialogHelper.textChanged(bytes);
		}
		
		/**
		 * The input is invalid if either limit is exceeded; reaching a limit exactly still counts
		 * as valid.
		 */
		public void check(CharSequence s){
			boolean isOverLine = checkLines(s);
			boolean isOverLength = checkLength(s);
			if(isOverLine || isOverLength){
				mIsInvalidInput = true;
			} else {
				mIsInvalidInput = false;
			}
		}

		/**
		 * With maxLine 5, 5 lines show 0 left in the warning color and still pass, while 6 lines
		 * show -1 and return true.
		 */
		public boolean checkLines(CharSequence s){
			int textColor = mRemainLabelNormalColor;
			int maxLine = mMaxLine;
			int lineCount = 0;
			boolean isOverLine = false;
			lineCount = getLineCount(s);
			if(lineCount >= maxLine){
				textColor = mRemainLabelWarningColor;
			}
			if(lineCount > maxLine){
				isOverLine = true;
			}

			String text = String.format(mRemainLinesFormat, (maxLine - lineCount));
			mTextViewRemainLines.setTextColor(textColor );
			mTextViewRemainLines.setText(text);

			return isOverLine;
		}

		/**
		 * Counts UTF-16 units, so the same limits apply as in the LengthFilter; at exactly
		 * maxLength, the counter turns to the warning color but the text still passes.
		 */
		public boolean checkLength(CharSequence s){
			int textColor = mRemainLabelNormalColor;
			int maxLength = mMaxLength;
			int txtLength = s.length();
			boolean isOverLength = false;

			if(txtLength >= maxLength){
				textColor = mRemainLabelWarningColor;
			}
			if(txtLength > maxLength){
				isOverLength = true;
			}

			String text = String.format(mRemainLengthFormat, (maxLength - txtLength));
			mTextViewRemainLength.setTextColor(textColor);
			mTextViewRemainLength.setText(text);

			return isOverLength;
		}
	}

	
}
