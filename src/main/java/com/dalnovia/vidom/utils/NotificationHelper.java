/*
 * Posts a low-importance notification that opens a finished download's video file when tapped. The
 * constructor clears the process VM policy and, on Android O and later, registers the notification
 * channel before any notification is built. showDownloadFinished wraps a view intent for the file
 * in a pending intent and builds the notification with icons looked up by resource name. It then
 * posts it through a NotificationManager that is fetched lazily and cached.
 */
package com.dalnovia.vidom.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.dalnovia.vidom.R;

import java.io.File;

public class NotificationHelper extends ContextWrapper {

    private static String CHANNEL_ID = "neroo_app_1";
    private static String VIDEO_MIME_TYPE = "video/mp4";
    private NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);
        // Reset the VM policy so file:// URIs can be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with nothing enabled yields a policy with no checks, and setVmPolicy applies
        // it to the whole process, replacing any earlier VM policy.
        StrictMode.setVmPolicy(builder.build());
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannels() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                "HuSoo",
                NotificationManager.IMPORTANCE_LOW);

        channel.setDescription("HuSoo");
        channel.enableLights(false);

        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * filePath is opened as an mp4 video.
     */
    public void showDownloadFinished(String title, String filePath, String href) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, VIDEO_MIME_TYPE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder= createNotificationBuilder(title)
                .setContentIntent(pendingIntent);
        // The id is fixed, so each new finished download replaces the previous notification
        // instead of adding another.
        getNotificationManager().notify(1923, notificationBuilder.build());
    }

    private NotificationCompat.Builder createNotificationBuilder(String title) {
        return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setTicker(getString(R.string.dling))
                .setContentTitle(title)
                .setContentText(getString(R.string.DLFinish))
                .setSmallIcon(getSmallIconId())
                .setLargeIcon(getLargeIcon())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
    }

    private int getSmallIconId() {
        // getIdentifier returns 0 when no drawable of that name exists, and the app's own icon is
        // then used instead.
        int drawableId = getResources().getIdentifier("mipush_small_notification", "drawable", getPackageName());
        if (drawableId == 0) {
            drawableId = getApplicationInfo().icon;
        }
        return drawableId;
    }

    private Bitmap getLargeIcon() {
        Bitmap largeIcon = null;
        int drawableId = getResources().getIdentifier("mipush_notification", "drawable", getPackageName());
        // When the drawable is absent, the method returns null.
        if (drawableId != 0) {
            largeIcon = BitmapFactory.decodeResource(getResources(), drawableId);
        }
        return largeIcon;
    }

    /**
     * Fetched once and reused; createChannels goes through this method as well.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

}
