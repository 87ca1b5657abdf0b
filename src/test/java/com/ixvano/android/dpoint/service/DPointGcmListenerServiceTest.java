/*
 * Delivers a GCM receive intent straight to the listener service while an activity is resumed. It
 * then checks both the posted notification and the started push dialog activity.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ixvano.android.dpoint.activity.CommonPushDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A GCM message delivered through the listener's start (the GCM stand-in) while the app is in the
 * foreground: it is shown as a notification and in the push dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DPointGcmListenerServiceTest {

    @Test
    public void foregroundPushShowsNotificationAndDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // A resumed activity makes the app count as foreground, and the dialog path needs that.
        Robolectric.buildActivity(Activity.class).setup();
        // The extras from, title, value, type and dt stand for the message's data fields.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClass(app, DPointGcmListenerService.class)
                .putExtra("from", "sender").putExtra("title", "Points").putExtra("value", "You got 10 points")
                .putExtra("type", "1").putExtra("dt", "20261216120000");

        // The intent goes straight to onStartCommand, because Robolectric does not run started
        // services by itself.
        Robolectric.buildService(DPointGcmListenerService.class, intent).create().startCommand(0, 1);

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        // The value extra becomes the notification text.
        assertEquals("You got 10 points", shadowOf(shown.get(0)).getContentText());
        // The next started activity is expected to be the dialog, and it carries the title extra.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonPushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Points", dialog.getStringExtra(CommonPushDialogActivity.extraKeyPushTitle));
    }
}
