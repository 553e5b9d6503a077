package com.rentabex.lkerjofybf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: Robolectric launches MainActivity, then this plays the game, the WebView
 * engine and the push service on the input given with -D, and prints what came back. It is not a
 * test of its own and runs only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static String input(String name, String otherwise) {
        return System.getProperty(name, otherwise);
    }

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class);
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Started " + game.getClass().getName());

        // The game opens a web page screen.
        Class<? extends Activity> screen = "2".equals(input("screen", "1")) ? WebViewActivity2.class : WebViewActivity1.class;
        game.startActivityForResult(new Intent(game, screen).putExtra("weburl",
                input("weburl", "https://pay.example/start?id=7&returnurl=https://back.example/done")), 1);
        Activity page = Robolectric.buildActivity(screen, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView wb = page.findViewById(R.id.wb);
        if (page.isFinishing()) {
            System.out.println(screen.getSimpleName() + " finished with no page loaded, result code " + shadowOf(page).getResultCode());
        } else {
            System.out.println(screen.getSimpleName() + " loaded " + shadowOf(wb).getLastLoadedUrl());
            // The WebView engine follows a link on the page.
            String link = input("link", "https://back.example/done?status=paid");
            shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, link);
            System.out.println(page.isFinishing()
                    ? "Link " + link + " ended the screen with result code " + shadowOf(page).getResultCode()
                    : "Link " + link + " was loaded in place: " + shadowOf(wb).getLastLoadedUrl());
        }

        // The game reports a level.
        AppsFlyerLib.getInstance().setDebugLog(true);
        new MyAppsFlyerCall().LevelEvent(game, input("level", "level_1"));
        // The SDK logs the event it is handed from its own thread.
        for (int i = 0; i < 200 && ShadowLog.getLogs().stream().noneMatch(item -> item.tag.startsWith("AppsFlyer_")); i++) {
            Thread.sleep(25);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("AppsFlyer_") || item.tag.equals("LevelEvent")) {
                System.out.println("AppsFlyer event: " + item.tag + ": " + item.msg);
            }
        }

        // The push service hands over a message with a notification and a data payload, then a token.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", input("body", "Your daily reward is ready"));
        bundle.putString("reward", "daily");
        service.onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("Notification on " + notification.getChannelId() + ": "
                    + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText()
                    + ", opens " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        for (WorkInfo info : MyFirebaseMessagingServiceTest.workAfterIdle(game)) {
            System.out.println("MyWorker ended " + info.getState());
        }
        service.onNewToken(input("token", "token-1"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity got: " + item.msg);
        }
    }
}
