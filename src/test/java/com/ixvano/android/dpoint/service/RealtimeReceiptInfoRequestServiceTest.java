package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The realtime receipt request, as the start-up flow sends it for a receipt push: the receipt ids
 * go to the service that runs the receipt request; no ids start nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeReceiptInfoRequestServiceTest {

    @Test
    public void receiptIdsStartTheRequestServiceWithThem() {
        Application app = RuntimeEnvironment.getApplication();
        RealtimeReceiptInfoRequestService.sendReceiptInfoRequestWithError(app,
                new ArrayList<>(Arrays.asList("R0001", "R0002")), false, false);

        Intent started = nextRequestService(app);
        assertEquals(RealtimeReceiptInfoRequestService.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("R0001", "R0002"), started.getStringArrayListExtra("EXTRA_KEY_RECEIPT_ID_LIST"));
        assertEquals(true, started.getBooleanExtra("EXTRA_KEY_NEED_ERROR_HANDLE", false));
    }

    @Test
    public void noReceiptIdsStartNothing() {
        Application app = RuntimeEnvironment.getApplication();
        RealtimeReceiptInfoRequestService.sendRealtimeReceiptInfoRequest(app, new ArrayList<String>(), false, false);
        assertNull(nextRequestService(app));
    }

    /** The next start of the request service (the app start also starts the SDK's services). */
    private static Intent nextRequestService(Application app) {
        Intent started;
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (RealtimeReceiptInfoRequestService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
