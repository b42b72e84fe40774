/*
 * Tests how FcmService turns an incoming message into a notification. A RemoteMessage built from a
 * Bundle is passed to onMessageReceived, and the notifications recorded by the NotificationManager
 * are checked. A message with a notification part must post one notification that opens
 * MainActivity. A data-only message must post nothing.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notificationMessageIsPostedAndOpensTheLauncher() {
        Bundle bundle = new Bundle();
        // The gcm.n. keys form the message's notification part, from which
        // RemoteMessage.getNotification reads the title and body.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Daily reward");
        bundle.putString("gcm.n.body", "Your chest is ready");
        Robolectric.setupService(FcmService.class).onMessageReceived(new RemoteMessage(bundle));

        // The service is expected to post under id 0.
        Notification posted = shadowOf(notifications()).getNotification(0);
        assertEquals("Daily reward", shadowOf(posted).getContentTitle());
        assertEquals("Your chest is ready", shadowOf(posted).getContentText());
        assertEquals("fcm_default_channel", posted.getChannelId());
        // A non-zero resource id shows a small icon was set, which the platform requires for
        // posting.
        assertNotEquals(0, posted.getSmallIcon().getResId());
        // A tap must open MainActivity through an immutable PendingIntent.
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(posted.contentIntent).isImmutable());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        Bundle bundle = new Bundle();
        // Without any gcm.n. key, the message has no notification part.
        bundle.putString("reward", "chest");
        Robolectric.setupService(FcmService.class).onMessageReceived(new RemoteMessage(bundle));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
