/*
 * Starts the video download service under Robolectric and checks the notification it would use in
 * the foreground. The service gets an ACTION_INIT intent, is created and receives one start
 * command. Only after that is it asked for its notification, so the channel checks run against a
 * service that has been through its start-up.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.exoplayer2.offline.DownloadService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video download service: it starts on the shared cache and posts its notification on "cache_notification". */
@RunWith(RobolectricTestRunner.class)
public class ALXDownloadServiceTest {

    @Test
    public void startsAndBuildsItsForegroundNotification() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ALXDownloadService.class)
                .setAction(DownloadService.ACTION_INIT);
        // startCommand(0, 1) passes no flags and start id 1, like a first start from the system.
        ALXDownloadService service = Robolectric.buildService(ALXDownloadService.class, intent).create().startCommand(0, 1).get();

        // An empty download list with 0 unmet requirements asks for the notification of a service
        // that has nothing to download.
        Notification notification = service.getForegroundNotification(new ArrayList<>(), 0);

        assertEquals("cache_notification", notification.getChannelId());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id on the notification is not enough: the channel must also exist in the
        // notification manager, because Android does not show notifications posted on a channel
        // that was never created.
        assertNotNull(manager.getNotificationChannel("cache_notification"));
    }
}
