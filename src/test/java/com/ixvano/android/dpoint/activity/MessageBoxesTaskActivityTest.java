package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.ErrorDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The message boxes task screen waits for the pinning update, then asks the message box list API;
 * when that fails it shows the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxesTaskActivityTest {

    @Test
    public void listRequestRunsAfterThePinningWaitAndItsFailureShowsTheErrorDialog() throws InterruptedException {
        DocomoApplication.getInstance().initializeSession();
        // The loading view animates forever, so frames run only as the wait below moves the clock on
        // (a frame at a time: until a frame lays the screen out, its layout barrier holds back the
        // list task's result).
        ShadowChoreographer.setPaused(true);
        final MessageBoxesTaskActivity activity = Robolectric.buildActivity(MessageBoxesTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageBoxesTaskActivity.class)).setup().get();

        // The API cannot be reached here; on a loaded machine the failed lookup takes a while.
        Fragment dialog = null;
        for (int i = 0; i < 3000 && dialog == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            dialog = activity.getSupportFragmentManager().findFragmentByTag(ErrorDialogFragment.class.getSimpleName());
        }
        assertNotNull(dialog);
    }
}
