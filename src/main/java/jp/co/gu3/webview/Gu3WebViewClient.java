package jp.co.gu3.webview;

import android.webkit.WebViewClient;

/**
 * Keeps the pages that the game's web view opens inside that view.
 */
public class Gu3WebViewClient extends WebViewClient {
}
