/*
 * Attaches a ReleaseFragment to a plain FragmentActivity, sets the stored limit release error
 * flag, and sends the service's finish action as a local broadcast through DocomoApplication, with
 * or without an ErrorInfo extra. Each test then reads the card preferences, the backup policy
 * preferences or the fragment manager to see what the fragment's receiver did. The CardStateStore
 * singleton is reset by reflection before each test, and the fragment is removed after it. Without
 * both steps, the singleton and the local broadcast registration would carry over into the next
 * test.
 */
package com.ixvano.android.dpoint.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.CardStateStore;
import com.ixvano.android.dpoint.fragment.ReleaseFragment;
import com.ixvano.android.dpoint.service.LimitReleaseTaskService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudbackup.BackupPolicy;

/**
 * The end of a limit release as the app delivers it: LimitReleaseTaskService's local finish
 * broadcast, taken by the LimitReleaseTaskReceiver that a ReleaseFragment registers.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitReleaseTaskReceiverTest {

    /**
     * The host activity; its support fragment manager also holds any error dialog that the
     * receiver shows.
     */
    private FragmentActivity activity;
    private ReleaseFragment fragment;

    @Before
    public void setUp() throws ReflectiveOperationException {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The store is one per process and keeps the Application it first saw; each test has a new one.
        final java.lang.reflect.Field instance = CardStateStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        fragment = new ReleaseFragment();
        // commitNow attaches the fragment synchronously, so its receiver is in place before the
        // first broadcast.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "release").commitNow();
        // The flag starts true so each test can see whether a finish clears it.
        cardPrefs().edit().putBoolean(CardStateStore.KEY_LIMIT_RELEASE_ERROR, true).commit();
    }

    @After
    public void tearDown() {
        // The local broadcasts outlive the test, so the fragment takes its receiver away.
        if (fragment.isAdded()) {
            // The state-loss variant lets removal go through in teardown whatever state the
            // activity is left in.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Test
    public void successClearsErrorFlagAndSchedulesBackup() {
        // A finish without an ErrorInfo counts as success.
        finish(null);

        // The default is true, so the assert passes only if the flag was actually written false.
        assertFalse(cardPrefs().getBoolean(CardStateStore.KEY_LIMIT_RELEASE_ERROR, true));
        assertTrue(activity.getSharedPreferences(BackupPolicy.PREFS, Context.MODE_PRIVATE)
                .getBoolean(BackupPolicy.KEY_BACKUP_SCHEDULED, false));
    }

    @Test
    public void serverErrorWhileResumedShowsErrorDialog() {
        LimitReleaseTaskService.ErrorInfo error =
                new LimitReleaseTaskService.ErrorInfo(LimitReleaseTaskService.ErrorInfo.ERROR_CAUSE_UW1019);
        // HTTP 500 with cause UW1019 is the server error case. setup() left the activity resumed,
        // so the dialog can be shown.
        error.setHttpResultCode(500);

        finish(error);

        FragmentManager fm = activity.getSupportFragmentManager();
        // Runs the pending dialog transaction before looking the dialog up by the receiver's tag.
        fm.executePendingTransactions();
        assertTrue(fm.findFragmentByTag(LimitReleaseTaskReceiver.class.getSimpleName() + ".dialog")
                instanceof LimitReleaseTaskReceiver.ErrorDialogFragment);
    }

    @Test
    public void closingTheMaintenanceDialogSetsTheFlagAfterALaterError() {
        LimitReleaseTaskService.ErrorInfo maintenance =
                new LimitReleaseTaskService.ErrorInfo(LimitReleaseTaskService.ErrorInfo.ERROR_CAUSE_UW1047);
        // HTTP 200 with UW1047 and result code 2006 gives the maintenance dialog, which is kept
        // here to be dismissed later.
        maintenance.setHttpResultCode(200);
        maintenance.setUw1047ResultCode("2006");
        finish(maintenance);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        DialogFragment maintenanceDialog =
                (DialogFragment) fm.findFragmentByTag(LimitReleaseTaskReceiver.class.getSimpleName() + ".dialog");
        // A later server error shows its own dialog.
        LimitReleaseTaskService.ErrorInfo server =
                new LimitReleaseTaskService.ErrorInfo(LimitReleaseTaskService.ErrorInfo.ERROR_CAUSE_UW1019);
        server.setHttpResultCode(500);
        // A second error dialog arrives under the same tag while the maintenance one is still
        // open.
        finish(server);
        fm.executePendingTransactions();
        // The flag is cleared after both errors so that only the dismissal below can set it again.
        cardPrefs().edit().putBoolean(CardStateStore.KEY_LIMIT_RELEASE_ERROR, false).commit();

        // Dismissing runs the maintenance dialog's close handling, and idling the main looper lets
        // it finish before the check.
        maintenanceDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cardPrefs().getBoolean(CardStateStore.KEY_LIMIT_RELEASE_ERROR, false));
    }

    @Test
    public void removedFragmentNoLongerReceives() {
        // Removing the fragment takes its receiver away, so the success broadcast below changes
        // nothing and the flag set in setUp stays true.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        finish(null);

        assertTrue(cardPrefs().getBoolean(CardStateStore.KEY_LIMIT_RELEASE_ERROR, false));
    }

    /**
     * Builds the finish intent, adds the ErrorInfo only when one is given, sends it as a local
     * broadcast and idles the main looper so delivery completes before the caller checks results.
     */
    private void finish(LimitReleaseTaskService.ErrorInfo error) {
        Intent intent = new Intent(LimitReleaseTaskService.ACTION_LIMIT_RELEASE_TASK_FINISH);
        if (error != null) {
            intent.putExtra(LimitReleaseTaskService.EXTRA_KEY_ERROR_INFO, error);
        }
        DocomoApplication.getInstance().sendLocalBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The card state preferences that hold the error flag, opened from the activity's context.
     */
    private SharedPreferences cardPrefs() {
        return activity.getSharedPreferences(CardStateStore.PREFS, Context.MODE_PRIVATE);
    }
}
