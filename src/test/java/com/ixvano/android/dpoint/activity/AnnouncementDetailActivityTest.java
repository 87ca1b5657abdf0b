/*
 * Stores a geo push in the local push table, then opens the detail screen with an AnnouncementData
 * that refers to the push by its rule id. It checks that the title and the content are shown, and
 * then reads read_flg back from the database. The push is inserted before the activity is built
 * because the screen marks it read while it starts.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.AnnouncementData;
import com.ixvano.android.dpoint.db.table.LocalPushTable;
import com.ixvano.android.dpoint.enumerate.PushSource;
import com.zalrotix.geopop.sdk.model.UserNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aplfence.AplFenceSettings;
import com.ixvano.android.dpoint.database.DatabaseExecutor;

/**
 * Opening a received geo push from the announcement list shows it and marks the stored push read.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementDetailActivityTest {

    @Test
    public void showsAGeoPushAndMarksItRead() {
        DocomoApplication.getInstance().initializeSession();
        // The geofencing SDK runs while geo pushes arrive (the geo info service starts it this way).
        AplFenceSettings.getInstance().getSdk();
        final UserNotification push = new UserNotification();
        // The notification id (7) differs from the rule id (42), so the rule id alone is what
        // links the AnnouncementData id "42" to the stored row and to the query below.
        push.notificationId = 7L;
        push.ruleId = 42L;
        push.title = "Nearby store";
        push.message = "Coupon nearby";
        push.content = "Today only";
        push.contentType = "text/plain";
        push.sendTime = System.currentTimeMillis();
        // execute runs the insert against the app database; its Boolean result is not checked
        // here.
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(final SQLiteDatabase db) {
                return new LocalPushTable().insertLocalPush(db, push);
            }
        });
        // As the list (and GeoInfoLocalPushNotification) hands a geo push on.
        final AnnouncementData data = new AnnouncementData();
        data.setId("42");
        data.setTitle("Nearby store");
        data.setContent("Today only");
        data.setContentType("text/plain");
        // The GEO_LOCAL_PUSH source code sends the screen down its geo push path, which is the
        // path that updates the local push table.
        data.setPushSource(PushSource.GEO_LOCAL_PUSH.getCode());
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementDetailActivity.class)
                .putExtra("AnnouncementContentsID", data);

        final AnnouncementDetailActivity activity = Robolectric.buildActivity(AnnouncementDetailActivity.class, intent)
                .setup().get();

        // The screen stays open, which shows it accepted the announcement data it was given.
        assertFalse(activity.isFinishing());
        assertEquals("Nearby store", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The extra-message view shows the push content ("Today only"), not its message ("Coupon
        // nearby").
        assertEquals("Today only", ((TextView) activity.findViewById(R.id.tv_extraMessage)).getText().toString());
        final Integer read = DatabaseExecutor.query(RuntimeEnvironment.getApplication(),
                new DatabaseExecutor.DatabaseCallback<Integer>() {
                    @Override
                    public Integer process(final SQLiteDatabase db) {
                        try (Cursor c = db.rawQuery("SELECT read_flg FROM local_push WHERE rule_id = 42", null)) {
                            // A missing row yields null, so the assertion tells a row that was
                            // never stored apart from one that is still unread (0).
                            return c.moveToFirst() ? c.getInt(0) : null;
                        }
                    }
                });
        assertEquals(Integer.valueOf(1), read);
    }
}
