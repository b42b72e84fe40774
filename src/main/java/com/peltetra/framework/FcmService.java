/*
 * Receives Firebase Cloud Messaging pushes and turns any message that has a notification payload
 * into a local system notification that opens the app's launcher activity; data payloads are only
 * logged. sendNotification finds the launcher activity at runtime by asking the package manager
 * for this package's MAIN/LAUNCHER activity. It then picks the first icon resource that exists,
 * makes sure the notification channel exists on Android 8.0 and later, and posts the notification
 * under a fixed ID. A static InterfacePush set through setfPush is shared by every instance of the
 * service.
 */
package com.peltetra.framework;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmService extends FirebaseMessagingService {

    private final String TAG = FcmService.class.getSimpleName();

    /**
     * Static, so a value stored before the system creates the service is still there when the
     * service runs in the same process.
     */
    private static InterfacePush fPush;

    public static void setfPush(InterfacePush fPush) {
        Log.d("FcmService", "setfPush: invoke");
        FcmService.fPush = fPush;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "From: " + remoteMessage.getFrom());


        //Check if message contains a data payload.
        if (remoteMessage.getData().size() != 0) {
            Log.d(TAG, "onMessageReceived: data:" + remoteMessage.getData().toString());
        }

        //Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "onMessageReceived: " + remoteMessage.getNotification().toString());
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // A ClassNotFoundException from resolving the launcher class is caught here, so a
            // failed lookup prints a stack trace and the message produces no notification.
            try {
                sendNotification(notification.getTitle(), notification.getBody());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void sendNotification(String title, String body) throws ClassNotFoundException {

        //启动launchActivity
        Intent intent = new Intent(this, Class.forName(getLauncherActivityNameByPackageName(getApplicationContext(), getPackageName())));
        Log.d(TAG, "sendNotification: className:" + Class.forName(getLauncherActivityNameByPackageName(getApplicationContext(), getPackageName())));
        // The intent above names the launcher activity by its class, which is found at runtime, so
        // the service needs no compile-time reference to the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so tapping the notification
        // opens the app a single time; FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // The builder and the NotificationChannel created below must use the same ID; on 8.0 and
        // later a notification posted to a channel that does not exist is not shown.
        String channelId = "fcm_default_channel";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        //application icon
        if (getResources().getIdentifier("notification_icon", "drawable", getPackageName()) != 0) {
            // Icons are tried in order: drawable notification_icon, drawable icon, drawable
            // ic_launcher, then mipmap ic_launcher. getIdentifier returns 0 for a missing name,
            // and if none of the four exists no small icon is set.
            notificationBuilder.setSmallIcon(getResources().getIdentifier("notification_icon", "drawable", getPackageName()));
        } else if (getResources().getIdentifier("icon", "drawable", getPackageName()) != 0) {
            notificationBuilder.setSmallIcon(getResources().getIdentifier("icon", "drawable", getPackageName()));
        } else if (getResources().getIdentifier("ic_launcher", "drawable", getPackageName()) != 0) {
            notificationBuilder.setSmallIcon(getResources().getIdentifier("ic_launcher", "drawable", getPackageName()));
        } else if (getResources().getIdentifier("ic_launcher", "mipmap", getPackageName()) != 0) {
            notificationBuilder.setSmallIcon(getResources().getIdentifier("ic_launcher", "mipmap", getPackageName()));
        }

        // Every notification is posted with the fixed ID 0, so each new message replaces the one
        // before it instead of stacking.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //8.0以上需要特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every message is allowed; if a channel with this ID already
            // exists, it keeps its user settings.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        //参数一位规定唯一性
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Builds a MAIN/LAUNCHER intent limited to packageName and returns the class name of the first
     * matching activity. That name goes to Class.forName, so it must be a fully qualified class
     * that this process can load.
     */
    private static String getLauncherActivityNameByPackageName(Context ctx, String packageName) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN,
                null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherIntent.setPackage(packageName);
        ResolveInfo launcherInfo = ctx.getPackageManager()
                .queryIntentActivities(launcherIntent, 0).iterator().next();
        if (launcherInfo != null) {
            return launcherInfo.activityInfo.name;
        }
        return null;
    }
}
