/*
 * Checks the web view that JniHook and Gu3WebView drive inside Rise's layout: showing it at a
 * place and size, hiding it, closing it, and handing links to the browser, to other apps and to
 * the community page. Placement works through padding views: the x offset becomes the width of
 * headerPaddingX, the y offset the height of headerPadding, and the web view itself takes the
 * given width and height. JniHook reports the view visible as soon as showWebView returns, but the
 * layout changes appear only after the main looper idles.
 */
package jp.co.gu3.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.co.gu3.JniHook;
import jp.co.gu3.rise.R;
import jp.co.gu3.rise.Rise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Gu3WebViewTest {
    private Rise rise;
    private WebView webView;

    @Before
    public void start() {
        rise = Robolectric.buildActivity(Rise.class).setup().get();
        webView = rise.findViewById(R.id.webView1);
    }

    private static ViewGroup.LayoutParams size(View view) {
        return view.getLayoutParams();
    }

    @Test
    public void showWebViewPlacesItByItsPaddingFramesAndShowHideAndCloseFollow() {
        // The arguments are url, x, y, width and height, as the checks below show.
        JniHook.showWebView("https://example.com/news", 10, 20, 300, 200);
        assertTrue(JniHook.isWebViewVisible());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, size(webView).width);
        assertEquals(200, size(webView).height);
        assertEquals(10, size(rise.findViewById(R.id.headerPaddingX)).width);
        assertEquals(20, size(rise.findViewById(R.id.headerPadding)).height);
        assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
        // The page is requested with an extra header that names the platform.
        assertEquals("Android", shadowOf(webView).getLastAdditionalHttpHeaders().get("X-Device-Platform"));
        assertEquals(View.VISIBLE, webView.getVisibility());

        JniHook.setWebViewVisible(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JniHook.isWebViewVisible());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // Closing shrinks the web view to 0 by 0 instead of removing it; the user agent JniHook
        // reports is the web view's own.
        Gu3WebView.closeWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, size(webView).width);
        assertEquals(0, size(webView).height);
        assertEquals(webView.getSettings().getUserAgentString(), JniHook.getUserAgent());

        // Showing and then closing at once, with no idle in between, leaves the view reported
        // hidden and still invisible.
        JniHook.showWebView("https://example.com/news", 10, 20, 300, 200);
        Gu3WebView.closeWebView();
        assertFalse(JniHook.isWebViewVisible());
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }

    @Test
    public void outsideLinksOpenABrowserAnAppWhenOneCanAndTheCommunityPage() {
        JniHook.launchNewBrowser("https://example.com/help");
        assertEquals(Uri.parse("https://example.com/help"), shadowOf(rise).getNextStartedActivity().getData());

        // While no app handles the scheme, launchNewApplication returns false and starts nothing;
        // once an activity registers a VIEW filter for the scheme with the default category, the
        // same call returns true and starts it.
        assertFalse(JniHook.launchNewApplication("otherapp://open"));
        assertNull(shadowOf(rise).getNextStartedActivity());
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("otherapp");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(rise.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(rise.getPackageManager()).addIntentFilterForActivity(other, filter);
        assertTrue(JniHook.launchNewApplication("otherapp://open"));
        assertEquals(Uri.parse("otherapp://open"), shadowOf(rise).getNextStartedActivity().getData());

        // The community page is started from the application context with FLAG_ACTIVITY_NEW_TASK,
        // which a context that is not an activity needs to start one.
        JniHook.openOfficialCommunity();
        Intent community = shadowOf(rise.getApplication()).getNextStartedActivity();
        assertEquals("https://web.lobi.co/category/227327?backScheme=rise://jp.co.gu3.rise/", community.getDataString());
        assertTrue((community.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
