/*
 * Feeds hand-built RemoteMessages and a new token into MyFirebaseMessagingService and checks what
 * comes out. A message with data enqueues a MyWorker run, a message with a notification body posts
 * a notification, and a new token reaches Unity through UnitySendMessage. Robolectric's shadows
 * record the posted notifications and the Unity log, and WorkManager's work infos are read by
 * MyWorker's class-name tag.
 */
package com.rentabex.lkerjofybf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Context app;
    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Building the service through Robolectric runs its onCreate, as the system would before
        // delivering a message.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The "score" key makes a data payload, and "gcm.n.e" flags a notification whose body is under
     * "gcm.n.body". A null argument leaves that part out, so one helper builds data-only,
     * notification-only and combined messages.
     */
    private static RemoteMessage message(String body, String dataValue) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-1");
        if (dataValue != null) bundle.putString("score", dataValue);
        if (body != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.body", body);
        }
        return new RemoteMessage(bundle);
    }

    /** MyWorker's runs, once each has ended or after five seconds; StartApp uses it too. */
    static List<WorkInfo> workAfterIdle(Context app) throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        List<WorkInfo> infos = workManager.getWorkInfosByTag(MyWorker.class.getName()).get();
        // Only the first run's state is checked, and an empty list ends the wait at once. 200
        // rounds of 25 ms cap the wait at five seconds, and draining the main looper lets
        // WorkManager's callbacks run.
        for (int i = 0; i < 200 && !infos.isEmpty() && !infos.get(0).getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            infos = workManager.getWorkInfosByTag(MyWorker.class.getName()).get();
        }
        return infos;
    }

    @Test
    public void aDataMessageRunsMyWorkerToSuccessAndOnlyDataEnqueuesWork() throws Exception {
        // WorkManager is a process-wide singleton, so this is the one test that starts it.
        // The host's part: Android creates the app's manifest providers, Robolectric does not.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // A data-only message enqueues exactly one run, which succeeds and posts nothing.
        service.onMessageReceived(message(null, "7"));
        List<WorkInfo> infos = workAfterIdle(app);
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.SUCCEEDED, infos.get(0).getState());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // A message with both parts adds a second run and posts one notification.
        service.onMessageReceived(message("Both", "8"));
        assertEquals(2, workAfterIdle(app).size());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // Without data, no work is added, so the count stays at two.
        service.onMessageReceived(message("No work", null));
        assertEquals(2, workAfterIdle(app).size());
    }

    @Test
    public void aNotificationWithABodyPostsANotificationThatOpensMainActivity() {
        Bundle noBody = new Bundle();
        noBody.putString("gcm.n.e", "1");
        noBody.putString("gcm.n.title", "Title only");
        // A notification with a title but no body posts nothing.
        service.onMessageReceived(new RemoteMessage(noBody));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(message("You have a gift", null));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The notification uses the default channel from resources, the fcm_message string as its
        // title and the message body as its text. Its tap opens MainActivity.
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(app.getString(R.string.fcm_message), shadowOf(notification).getContentTitle());
        assertEquals("You have a gift", shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewTokenReachesUnity() {
        // The token goes to SDKManager's ReceiveAndroidToken method, which UnityPlayer records
        // under the Unity log tag.
        service.onNewToken("token-42");
        assertEquals("UnitySendMessage SDKManager.ReceiveAndroidToken(token-42)",
                ShadowLog.getLogsForTag("Unity").get(0).msg);
    }
}
