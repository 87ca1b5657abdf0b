/*
 * Checks popinfo as the app sets it up. The test makes no initialization call, yet a popinfo id
 * must already exist and geopop must have queued the segment update, both from the test
 * application's start-up. GeopopWork is installed as a Robolectric shadow, and its pendingActions
 * shows which actions were queued. The second test hands a push to the messaging service, opens
 * the list screen, and checks its one row and the activity a tap on that row starts.
 */
package jp.quavalor.popinfo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zalrotix.geopop.sdk.service.GeopopWork;

import jp.quavalor.popinfo.sdk.fcm.PopinfoMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Popinfo in the app: initialized at process start (the popinfo id is made and geopop asks for the segment rule); a
 * push received by the messaging service is listed on the message list screen, whose row opens the message view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeopopWork.class)
public class PopinfoTest {

    @Test
    public void processStartInitializesPopinfo() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull("no popinfo id", Popinfo.getPopinfoId(app));
        assertTrue(GeopopWork.pendingActions().contains("com.zalrotix.geopop.sdk.UPDATE_SEGMENT"));
    }

    @Test
    public void receivedPushIsListedAndOpensItsMessage() {
        // The service is created through Robolectric so it has a context; the push carries title
        // and content as data fields.
        Robolectric.buildService(PopinfoMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("popinfo@fcm.googleapis.com").addData("title", "Weekend coupon")
                        .addData("content", "10% off").build());

        // The list is built after the push, so its single row must come from what the service
        // stored.
        PopinfoList list = Robolectric.buildActivity(PopinfoList.class).setup().get();
        ListView listView = list.findViewById(android.R.id.list);
        assertEquals(1, listView.getAdapter().getCount());
        // Binds row 0 into a new view to read its title text.
        TextView title = listView.getAdapter().getView(0, null, listView).findViewById(R.id.popinfo_list_title);
        assertEquals("Weekend coupon", title.getText().toString());

        // A null view is enough, since the click is handled from the position and the item id.
        listView.performItemClick(null, 0, listView.getAdapter().getItemId(0));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("com.ixvano.android.dpoint.activity.GeoInfoPushMessageActivity", opened.getComponent().getClassName());
        // The started activity gets the row's item id as the extra id; -1 is only the default for
        // a missing extra.
        assertEquals(listView.getAdapter().getItemId(0), opened.getLongExtra("id", -1));
    }
}
