/*
 * Drives each of MyAppsFlyerCall's four event methods once against the real AppsFlyer SDK, with
 * debug logging on. The SDK works on its own thread, so the test polls the captured log until each
 * event has shown up, waiting at most five seconds.
 */
package com.rentabex.lkerjofybf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyAppsFlyerCallTest {
    private static long sdkLines() {
        // Only the SDK's debug lines carry the AppsFlyer_ tag prefix, so one line is counted per
        // event handed over.
        return ShadowLog.getLogs().stream().filter(item -> item.tag.startsWith("AppsFlyer_")).count();
    }

    @Test
    public void eachCallHandsOneEventToTheSdk() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppsFlyerLib.getInstance().setDebugLog(true);
        MyAppsFlyerCall call = new MyAppsFlyerCall();
        call.LoginEvent(activity);
        call.Registration(activity);
        call.Purchase(activity, "9.99");
        call.LevelEvent(activity, "level_5");
        // The SDK logs each event it is handed, from its own thread.
        for (int i = 0; i < 200 && sdkLines() < 4; i++) {
            Thread.sleep(25);
        }
        // Exactly four lines, one for each call, and no duplicates.
        assertEquals(4, sdkLines());
        String purchase = ShadowLog.getLogsForTag("Purchase").get(0).msg;
        // The purchase event's logged map carries the passed revenue and PHP as its currency.
        assertTrue(purchase, purchase.contains("af_revenue=9.99") && purchase.contains("af_currency=PHP"));
        assertEquals("LevelEvent: level_5", ShadowLog.getLogsForTag("LevelEvent").get(0).msg);
    }
}
