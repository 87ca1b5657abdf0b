/*
 * Drives the card design screen through the same session call the SDK exposes, then checks the two
 * outcomes through the activity's views and fragment manager. setUp builds the SDK context on the
 * Robolectric application before each test. start() depends on it: it asks the UserSession
 * singleton to open the screen, reads back the intent that was launched, and builds the activity
 * from that intent, so each test runs the intent the session produced. Design lists are seeded
 * through DataManager before start(), so the screen has them when it opens.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import dialog.ErrorDialogFragment;
import dialog.NoticeDialogFragment;
import fragments.CardSelectFragment;
import session.UserSession;

/**
 * The card design screen as showDpointCardDesignSetting starts it: a design picked from the
 * store's list is saved, and a store without designs gets the error.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDesignSelectActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test so that the session and DataManager calls below work against this
        // test's application.
        new DpointSdkContextBuilder(app).build();
    }

    private CardDesignSelectActivity start() {
        UserSession.getInstance().showDpointCardDesignSetting();
        // getNextStartedActivity pops the intent the session fired, and the class-name check fails
        // if the session opened some other screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CardDesignSelectActivity.class.getName(), intent.getComponent().getClassName());
        CardDesignSelectActivity activity = Robolectric.buildActivity(CardDesignSelectActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup, so the views show their loaded
        // state before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds a design whose id and title are both the given string, parsed by Gson into
     * BaseCardDesignData, so the text shown after a pick can be compared directly with the id that
     * is saved.
     */
    private static CardDesignPreferenceData design(String id) {
        return new CardDesignPreferenceData(new Gson().fromJson(
                "{\"card_design_id\":\"" + id + "\",\"card_design_title\":\"" + id + "\"}", BaseCardDesignData.class));
    }

    @Test
    public void pickedDesignIsSaved() {
        // Seeds two designs before start() so the picker has a list; list position 1 is "red".
        new DataManager(app).saveCardDesignListV2(app, Arrays.asList(design("blue"), design("red")));
        CardDesignSelectActivity activity = start();

        activity.findViewById(R.id.btn_card_design_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CardSelectFragment.class.getSimpleName());
        ((AlertDialog) list.getDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The picker must close after a pick; a lingering one would still be found under its
        // class-name tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(CardSelectFragment.class.getSimpleName()));
        assertEquals("red", ((TextView) activity.findViewById(R.id.tv_card_design_selected)).getText().toString());

        activity.findViewById(R.id.btn_card_design_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Save writes the picked id into the session, so getCardDesignSetting returns "red", and a
        // notice dialog confirms it.
        assertEquals("red", UserSession.getInstance().getCardDesignSetting());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(NoticeDialogFragment.class.getSimpleName())
                instanceof NoticeDialogFragment);
    }

    @Test
    public void storeWithoutDesignsShowsTheError() {
        // Nothing is saved to DataManager in this test, so the change button meets an empty design
        // list and the error dialog appears instead of the picker.
        CardDesignSelectActivity activity = start();

        activity.findViewById(R.id.btn_card_design_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ErrorDialogFragment.class.getSimpleName())
                instanceof ErrorDialogFragment);
    }
}
