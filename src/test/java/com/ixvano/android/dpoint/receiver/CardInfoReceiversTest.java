package com.ixvano.android.dpoint.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.activity.ChangedToRegisteredDialogActivity;
import com.ixvano.android.dpoint.backup.CloudBackupService;
import com.ixvano.android.dpoint.data.CardStateStore;
import com.ixvano.android.dpointsdk.SdkContextInterface.CardStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's card-info broadcast for a card that has just been registered: the app shows the
 * registered dialog, keeps the new card state and starts the cloud backup.
 */
@RunWith(RobolectricTestRunner.class)
public class CardInfoReceiversTest {

    @Before
    public void setUp() throws Exception {
        // The store is one per process and keeps the Application it first saw; each test has a new one.
        final java.lang.reflect.Field instance = CardStateStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalApi.sdkInitialized();
    }

    @Test
    public void registeredCardShowsTheDialogAndIsBackedUp() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.ixvano.android.dpointsdk.action.dpoint.card.info.changed")
                .putExtra("cardStatus", CardStatus.CHANGED_TO_REGISTERED.getValue()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ChangedToRegisteredDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CardStatus.CHANGED_TO_REGISTERED, CardStateStore.getInstance().getCardStatus());
        Intent backup = shadowOf(app).getNextStartedService();
        while (backup != null && !CloudBackupService.class.getName().equals(backup.getComponent().getClassName())) {
            backup = shadowOf(app).getNextStartedService();
        }
        assertNotNull(backup);
    }
}
