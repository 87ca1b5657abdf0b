/*
 * Drives the talk room activity under Robolectric: each test opens a session first, and the menu
 * test also sets a message box list, before the screen is built from an intent naming a store. One
 * test walks the menu through its dialog. Another moves window focus while a display count is
 * running and watches for a started service. The last leaves out the store. Dialogs and started
 * services are read through Robolectric shadows after the main looper is idled.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.fragment.TalkRoomFragment;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;

import manager.SendTargetDisplayManager;
import com.ixvano.android.dpoint.data.DisplayResultParams;
import com.ixvano.android.dpoint.data.SendTargetDisplayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * A store's talk room shows its timeline fragment; its menu offers to stop receiving the store's
 * messages while they are received, and confirming hands the choice on.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkRoomActivityTest {

    @Test
    public void menuOffersToStopReceivingAStoreThatSends() {
        // Each test opens a session on the application singleton before any activity is built.
        DocomoApplication.getInstance().initializeSession();
        // One message box entry, for store S1 with the receiving flag "1"; the intent below names
        // the same store.
        DocomoApplication.getInstance().setMessageBoxList(new Gson().fromJson(
                "{\"data\":{\"message_box_list\":[{\"crm_id\":\"C1\",\"message_receiving_flg\":\"1\","
                        + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"S1\"}}]}}",
                MessageBoxListJsonModel.class));
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkRoomActivity.class)
                .putExtra("talk.room.store.id.data.bundle.key", "S1");
        final TalkRoomActivity activity = Robolectric.buildActivity(TalkRoomActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_talk_room)
                instanceof TalkRoomFragment);

        // The menu item is selected directly, and the looper is then idled so pending fragment
        // transactions run before the tag lookup.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more));
        ShadowLooper.idleMainLooper();

        final DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MenuMessageReceiveSettingDialogTag");
        assertNotNull(fragment);
        final Dialog dialog = fragment.getDialog();
        final TextView message = dialog.findViewById(android.R.id.message);
        // The expected text is the receive-setting-on string, matching the entry's flag "1".
        assertEquals(activity.getString(R.string.dialog_40002_message_talk_room_menu_message_receive_receive_setting_on),
                message.getText().toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button dismisses the dialog once the looper has run.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aMessageCountsAsShownOnlyWhileTheTalkRoomHasTheFocus() {
        DocomoApplication.getInstance().initializeSession();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkRoomActivity.class)
                .putExtra("talk.room.store.id.data.bundle.key", "S2");
        final TalkRoomActivity activity = Robolectric.buildActivity(TalkRoomActivity.class, intent).setup().get();
        // Services started while the activity was built are cleared, so any service read later
        // comes from the display count.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // What a message row's check view does once the message is half shown.
        SendTargetDisplayManager.getInstance().startCount(new SendTargetDisplayResult("m-77", "talk-room-m-77"));

        activity.onWindowFocusChanged(false);
        // The fake clock moves five seconds without focus, and the test expects no service from
        // the count in that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        activity.onWindowFocusChanged(true);
        // With focus back, advancing exactly DISPLAY_TIME_MILLIS is expected to finish the count
        // and start a service carrying the frame id given to startCount.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SendTargetDisplayManager.DISPLAY_TIME_MILLIS));
        final Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(sent);
        assertEquals("talk-room-m-77", sent.getStringExtra(DisplayResultParams.EXTRA_FRAME_ID));
    }

    @Test
    public void withoutAStoreTheTalkRoomCloses() {
        DocomoApplication.getInstance().initializeSession();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkRoomActivity.class);

        final TalkRoomActivity activity = Robolectric.buildActivity(TalkRoomActivity.class, intent).setup().get();

        // With no store id extra the activity finishes during setup; only the finishing state is
        // checked.
        assertTrue(activity.isFinishing());
    }
}
