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
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    NotificationManager notificationManager;
    androidx.core.app.h.d notificationBuilder;
    int notificationId = 1;
    String appName = "Photo Frames Unlimited Pro";

    @Override
    public void a(com.google.firebase.messaging.b_2 remoteMessage) {
        // Any failure is only printed, so a message that throws shows no notification.
        try {
            showNotification(MyFirebaseMessagingService.this, remoteMessage.a().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(Context context, String returnBody) {
        try {
            Bitmap icon3 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);

            androidx.core.app.h.b_2 bigPictureStyle3 = new androidx.core.app.h.b_2().a(icon3);


            // Notification channels exist only from API 26; older versions skip this block.
            if (Build.VERSION.SDK_INT >= 26) {
                int importance = NotificationManager.IMPORTANCE_MAX;


                // appName doubles as the channel id; changing it creates a separate channel, while
                // recreating an existing id leaves its user-chosen importance unchanged.
                NotificationChannel mChannel = new NotificationChannel(appName, appName, importance);
                mChannel.setDescription(appName);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                // Pattern in milliseconds: start at once, vibrate 1000, pause 500, vibrate 1000.
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);
            }
            notificationBuilder.a(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon));
            if (Build.VERSION.SDK_INT >= 21) notificationBuilder.a(R.mipmap.app_icon);
            else notificationBuilder.a(R.mipmap.app_icon);
            notificationBuilder.a((CharSequence) getString(R.string.app_name));
            notificationBuilder.a(bigPictureStyle3);

            notificationBuilder.b(returnBody);
            notificationBuilder.b(true);
            Uri soundUri3 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.a(soundUri3);
            Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            // Request code and notification id are both fixed at 1, so each new message replaces
            // the previous notification, and FLAG_UPDATE_CURRENT overwrites the existing
            // PendingIntent's extras rather than adding another.
            PendingIntent android = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.a(android);
            notificationManager.notify(notificationId, notificationBuilder.b());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
