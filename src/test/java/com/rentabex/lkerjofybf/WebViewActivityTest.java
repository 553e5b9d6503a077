/*
 * Checks that both web page screens load the "weburl" extra in their WebView, load each other link
 * in place, and end with one fixed result code when a link matches the page's returnurl parameter
 * or Back is pressed. Screen one is also checked to end at once, with no result and no page, when
 * the URL is not http. Screen two's float button must lie above the page, take its own tap to end
 * the screen, and let other touches through. Each screen is opened by a helper that runs it
 * through create, start and resume with the extra set.
 */
package com.rentabex.lkerjofybf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The code both screens set when they end normally, compared exactly as given.
     */
    private static final int WEB_RESULT_OK = 46254312;
    /**
     * The returnurl parameter is followed by &lang=en, so the return URL must be picked out with
     * more query text after it.
     */
    private static final String URL = "https://pay.example/start?id=7&returnurl=https://back.example/done&lang=en";

    private static <T extends Activity> T open(Class<T> screen, String webUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("weburl", webUrl);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A link loads in place; the return URL, with more after it, ends the screen with the result. */
    private static void assertLoadsAndReturns(Activity activity) {
        WebView wb = activity.findViewById(R.id.wb);
        ShadowWebView web = shadowOf(wb);
        assertEquals(URL, web.getLastLoadedUrl());
        WebViewClient client = web.getWebViewClient();
        // True means the client took the link itself and loaded it in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(wb, "https://pay.example/next"));
        assertEquals("https://pay.example/next", web.getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        // A link beginning with the returnurl value returns false, ends the screen and sets the OK
        // code.
        assertFalse(client.shouldOverrideUrlLoading(wb, "https://back.example/done?status=paid"));
        assertTrue(activity.isFinishing());
        assertEquals(WEB_RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void screenOneLoadsThePageAndEndsAtTheReturnUrl() {
        assertLoadsAndReturns(open(WebViewActivity1.class, URL));
    }

    @Test
    public void screenTwoLoadsThePageAndEndsAtTheReturnUrl() {
        assertLoadsAndReturns(open(WebViewActivity2.class, URL));
    }

    @Test
    public void withNoReturnUrlEitherScreenLoadsEveryLinkInPlace() {
        for (Activity activity : new Activity[] {open(WebViewActivity1.class, "http://web"), open(WebViewActivity2.class, "http://web")}) {
            WebView wb = activity.findViewById(R.id.wb);
            assertTrue(shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, "http://web/next"));
            assertEquals("http://web/next", shadowOf(wb).getLastLoadedUrl());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void backEndsEitherScreenWithTheResult() {
        for (Activity activity : new Activity[] {open(WebViewActivity1.class, URL), open(WebViewActivity2.class, URL)}) {
            // Back ends the screen with the same OK code instead of going back in the page
            // history.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(activity.isFinishing());
            assertEquals(WEB_RESULT_OK, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void screenOneFinishesWithNoResultForAUrlThatIsNotHttp() {
        // The file URL and a missing extra both make screen one finish during setup. Its result
        // stays RESULT_CANCELED, as none is set, and nothing is loaded.
        for (String webUrl : new String[] {"file:///sdcard/page.html", null}) {
            WebViewActivity1 activity = open(WebViewActivity1.class, webUrl);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertNull(shadowOf((WebView) activity.findViewById(R.id.wb)).getLastLoadedUrl());
        }
    }

    /**
     * Dispatching through the activity sends the touch through the whole window, so the topmost
     * view under the point receives it.
     */
    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFloatButtonLiesAboveThePageTakesItsTapAndLetsOtherTouchesThrough() {
        WebViewActivity2 activity = open(WebViewActivity2.class, URL);
        WebView wb = activity.findViewById(R.id.wb);
        FloatButtonLayout floatButton = activity.findViewById(R.id.float_button);
        ViewGroup page = (ViewGroup) wb.getParent();
        // Being the last child of the WebView's parent, the float button's layout is drawn on top
        // and offered touches first.
        assertSame(floatButton, page.getChildAt(page.getChildCount() - 1));

        // Robolectric's WebView has no size, so this checks that the float button's layout leaves
        // a touch away from its button to the views below it.
        long now = SystemClock.uptimeMillis();
        // False means the layout did not consume this press away from its button, so the views
        // below it would get it.
        assertFalse(floatButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                floatButton.getWidth() / 2f, floatButton.getHeight() / 2f, 0)));

        int[] at = new int[2];
        // The button's window coordinates place the tap 20 pixels inside it; the tap finishes the
        // screen with the OK code.
        floatButton.getChildAt(0).getLocationInWindow(at);
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
        touch(activity, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20);
        assertTrue(activity.isFinishing());
        assertEquals(WEB_RESULT_OK, shadowOf(activity).getResultCode());
    }
}
