/*
 * Turns each incoming Firebase data message into one system notification. onMessageReceived passes
 * the message's data map, as text, to showNotification. On Android O and later, showNotification
 * first registers a channel whose id is appName. It then builds a big-picture notification with
 * the app icon and posts it with a tap action that opens SplashScreenActivity. Any exception is
 * printed and dropped.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    NotificationManager notificationManager;
    androidx.core.app.NotificationCompat.Builder notificationBuilder;
    /**
     * Serves as both the notify id and the PendingIntent request code, so each new message
     * replaces the notification already shown.
     */
    int notificationId = 1;
    String appName = "Photo Frames Unlimited Pro";

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        try {
            // The map's toString form, such as {title=Hi, body=Text}, becomes the content text;
            // any notification payload fields are not read.
            showNotification(MyFirebaseMessagingService.this, remoteMessage.getData().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(Context context, String contentText) {
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context, appName);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);

            androidx.core.app.NotificationCompat.BigPictureStyle bigPictureStyle = new androidx.core.app.NotificationCompat.BigPictureStyle().bigPicture(icon);


            // Notification channels exist only from API 26, so older devices skip this block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_MAX;


                NotificationChannel mChannel = new NotificationChannel(appName, appName, importance);
                mChannel.setDescription(appName);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                // Waits 0 ms, vibrates for 1000 ms, pauses for 500 ms, then vibrates for 1000 ms.
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);
            }
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) notificationBuilder.setSmallIcon(R.mipmap.app_icon);
            else notificationBuilder.setSmallIcon(R.mipmap.app_icon);
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setStyle(bigPictureStyle);

            notificationBuilder.setContentText(contentText);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 1 and refreshes it for
            // each message.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
