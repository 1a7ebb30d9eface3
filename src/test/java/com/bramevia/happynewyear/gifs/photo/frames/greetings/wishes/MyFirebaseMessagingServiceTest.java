/*
 * Checks, under Robolectric, that the messaging service turns data messages into one status-bar
 * notification. The service is created directly and fed two messages in a row. The test then reads
 * the shadow notification manager to see what was posted and which activity its tap intent
 * targets.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Each message posts (replacing the last) a notification with its data that opens the splash. */
    @Test
    public void messagePostsNotificationThatOpensSplash() {
        Context app = RuntimeEnvironment.getApplication();
        // The service is only created, not started, so onMessageReceived is called by hand as the
        // messaging library would call it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("greeting", "Happy New Year").build());
        // The second message goes out before any check, so the count below shows it replaced the
        // first notification rather than adding a second one.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("greeting", "New frames").build());

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The body carries the message data as key=value. Finding the second value shows the
        // remaining notification holds the latest message.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("greeting=New frames"));
        // The shadow of the content PendingIntent exposes the Intent it wraps, so the tap target
        // is checked without sending it.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
    }
}
