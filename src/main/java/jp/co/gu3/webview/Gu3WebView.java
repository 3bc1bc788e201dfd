/*
 * Drives a single WebView overlaid on the Cocos2dx activity's content view, and posts every view
 * change to the UI thread through the activity. initialize inflates the layout and keeps the
 * WebView and two padding frames in static fields. It must run before any other method, since they
 * all use those fields. showWebView sizes the padding frames and the WebView and loads a URL;
 * setWebViewVisible and closeWebView hide it again. The volatile isVisible flag lets any thread
 * read the state, two helpers hand URLs to outside activities, and getUserAgent waits for the
 * agent string that initialize captures.
 */
package jp.co.gu3.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import jp.co.gu3.rise.R;
import jp.co.gu3.rise.Rise;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 
 * WEBVIEWをコントロールするクラス
 * 静的メソッドとして定義し、WebViewの操作はUI-Threadで実行するよう統一する。
 *
 */
public abstract class Gu3WebView {

	// アクティビティ、WebView、WebViewを被せるヘッダーレイアウト(LinearLayout構造)
	private static Cocos2dxActivity mActivity =  null;
	private static WebView sWebView = null;
	private static FrameLayout sWebViewHeaderPaddingFrameLayoutX = null;
	private static FrameLayout sWebViewHeaderPaddingFrameLayoutY = null;
	
	// Actiroid実機の幅、高さのデータ
	private static int sPhoneWidth = 0;
	private static int sPhoneHeight = 0;
	
	private static float sDownX = 0.0f;
	
	/**
	 * Written by callers before their UI tasks are queued and again inside those tasks; volatile
	 * so that isWebViewVisible sees the latest value from any thread.
	 */
	private static volatile boolean isVisible = false;
	
	/**
	 * Stays null until initialize finishes, and getUserAgent polls on that.
	 */
	private static volatile String sUserAgent = null;
	/**
	 * WebViewの初期設定
	 */
	public static void initialize(Cocos2dxActivity activity){
		mActivity = activity;
		
		// 端末サイズの更新
		Context context = Rise.getInstance().getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sPhoneWidth = dm.widthPixels;
        sPhoneHeight = dm.heightPixels;
        // WebViewのレイアウト読み込み
    	View webviewView = LayoutInflater.from(activity).inflate(R.layout.webview, null);
    	
        // Both start at 0x0 so the overlay takes no room until showWebView sets real sizes; one
        // params object is shared by both padding frames.
        LinearLayout.LayoutParams header_padding_layout_params = new LinearLayout.LayoutParams(0, 0);
        LinearLayout.LayoutParams webview_layout_params = new LinearLayout.LayoutParams(0, 0);
        sWebViewHeaderPaddingFrameLayoutX = (FrameLayout) webviewView.findViewById(R.id.headerPaddingX);
        sWebViewHeaderPaddingFrameLayoutX.setLayoutParams(header_padding_layout_params);
        sWebViewHeaderPaddingFrameLayoutY = (FrameLayout) webviewView.findViewById(R.id.headerPadding);
        sWebViewHeaderPaddingFrameLayoutY.setLayoutParams(header_padding_layout_params);
        sWebView = (WebView) webviewView.findViewById(R.id.webView1);
        sWebView.setLayoutParams(webview_layout_params);
        
        sWebView.getSettings().setJavaScriptEnabled(true);
        sWebView.requestFocus(View.FOCUS_DOWN);
        sWebView.getSettings().setNeedInitialFocus(false);
        // WebViewのキャッシュ
        sWebView.clearCache(true);

		sWebView.setWebViewClient(new Gu3WebViewClient());
		sWebView.getSettings().setUseWideViewPort(false);
    	
		// コンテントビューに対して追加
    	final FrameLayout parentView = (FrameLayout) activity.findViewById(android.R.id.content);
    	parentView.addView(webviewView);
    	
    	// Read last, after the WebView is configured; once set, it releases any thread waiting in
    	// getUserAgent.
    	sUserAgent = sWebView.getSettings().getUserAgentString();
	}
	
	public static void showWebView (String url, float x, float y, float w, float h) {
		// 座標はLetterBoxの処理を行う
		float scale = 1.0f;
		int letterbox_sizeX = 0;
		int letterbox_sizeY = 0;
    	   
    	// WebViewの上にFrameLayoutを被せて、被せたFrameLayoutのサイズを広げることによって、
    	// 残りのスペースにWebViewを配置(canvasの位置から引いた、WebViewのサイズで調整)
    	final int _x = (int)(x * scale) + letterbox_sizeX;
	    // With scale 1 and no letterbox the values are only truncated, so x=12.8 and w=300.4 give
	    // _x=12 and _w=300.
	    final int _y = (int)(y * scale) + letterbox_sizeY;
	    final int _w = (int) (w * scale);
	    final int _h = (int) (h * scale);
	    
		Log.d("BFWebView", "Showing webview: " + url);
		final Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put( "X-Device-Platform", "Android" );
		
		// Set before the UI task is queued so that isWebViewVisible reports true at once, just as
		// closeWebView clears it early.
		isVisible = true;
	    
	    mActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	sWebView.setBackgroundColor(Color.BLACK);
	        	
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_w, _h);
				sWebView.setLayoutParams(params);
				
				// The X frame gets width _x and no height, and the Y frame gets height _y and no
				// width, so each adds spacing along one axis only.
				LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(_x, 0);
    	        sWebViewHeaderPaddingFrameLayoutX.setLayoutParams(p1);
    	        
    	        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(0, _y);
    	        sWebViewHeaderPaddingFrameLayoutY.setLayoutParams(p2);
    	        
				sWebView.loadUrl(url, extraHeaders);
				isVisible = true;
				sWebView.setVisibility(View.VISIBLE);
	        }
	    });
	}
	
	/**
	 * WebViewの表示、非表示を切り替えるメソッド
	 * @param visible trueで表示、falseで非表示
	 */
	public static void setWebViewVisible(boolean visible) {
    	
    	// メインスレッドでWebViewの表示を切り替える
	    mActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	final FrameLayout rootView = (FrameLayout) mActivity.findViewById(android.R.id.content);
	        	// When hiding, focus is handed back to the content view both before and after the
	        	// WebView becomes invisible.
	        	if (!visible) {
	        		// 非表示のときは、rootViewにFocusを戻す
		        	rootView.requestFocus();
		    		rootView.setFocusableInTouchMode(true);
	        	}
	    		
	        	isVisible = visible;
				sWebView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
				
				if (!visible) {
	        		// 非表示のときは、rootViewにFocusを戻す
		        	rootView.requestFocus();
		    		rootView.setFocusableInTouchMode(true);
	        	}
	        }
	    });
	}
	
	public static void closeWebView() {
		// Cleared before the UI-thread tasks run, as showWebView sets it, so isWebViewVisible
		// reports false straight away.
		isVisible = false;
		mActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	sWebView.clearMatches();
	        	sWebView.clearFormData();
	        	sWebView.clearAnimation();
	        	sWebView.clearDisappearingChildren();
	        	sWebView.clearFocus();
	        	sWebView.clearHistory();
	        	sWebView.clearView();
	        }
		});
		
		// Posted after the clearing task. When called off the UI thread, both are queued in this
		// order, so the view is shrunk to 0x0 and hidden after it is cleared.
		mActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, 0);
		        sWebView.setLayoutParams(p);
		        isVisible = false;
		        sWebView.setVisibility(View.INVISIBLE);
	        }
		});
	}

	/**
	 * Reads only the flag and never touches the UI thread, so it can reflect a show or close whose
	 * view changes are still queued.
	 */
	public static boolean isWebViewVisible(){
		return isVisible;
	}

	/**
	 * Unlike launchNewApplication, no handler is checked first, so startActivity throws
	 * ActivityNotFoundException when nothing can open the URL.
	 */
	public static void launchNewBrowser(String url) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(url));
	    mActivity.startActivity(intent);
	}
	
	public static boolean launchNewApplication(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(url));
	    // 対応するアプリが無ければActivityがnullになる
	    Context context = Rise.getInstance().getApplicationContext();
	    // MATCH_DEFAULT_ONLY limits the match to activities that accept the default category,
	    // which are the ones this implicit intent can start; null means there are none.
	    ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    boolean launched = true;
	    if (resolveInfo == null) {
	    	launched = false;
	    } else {
	    	mActivity.startActivity(intent);
	    }
	    
		return launched;
	}

	public static String getUserAgent() {
		// Polls every 100 ms until initialize stores the string. An interrupt is printed and the
		// wait goes on, so this never returns before initialize has run.
		while(sUserAgent == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return sUserAgent;
	}
}
