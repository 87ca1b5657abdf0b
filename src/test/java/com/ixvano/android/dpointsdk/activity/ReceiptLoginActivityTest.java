package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dialog.ErrorDialog;
import identification.LoginSource;
import session.UserSession;

/**
 * The receipt login as the SDK's startLogin starts it, on a device without a network: the login
 * fails, LOGIN_FAILED is broadcast and the error dialog is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptLoginActivityTest {

    @Test
    public void offlineLoginIsReportedAsFailed() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new DpointSdkContextBuilder(app).build();

        UserSession.getInstance().startLogin(LoginSource.RECEIPT_SETTING_LOGIN);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ReceiptLoginActivity.class.getName(), intent.getComponent().getClassName());
        ReceiptLoginActivity activity = Robolectric.buildActivity(ReceiptLoginActivity.class, intent).setup().get();

        Fragment error = null;
        for (int i = 0; i < 300 && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            error = activity.getSupportFragmentManager().findFragmentByTag("ReceiptLoginActivity_F_02");
        }
        assertTrue(error instanceof ErrorDialog);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        boolean failed = false;
        for (Intent broadcast : sent) {
            failed |= "com.ixvano.android.dpointsdk.action.LOGIN_FAILED".equals(broadcast.getAction());
        }
        assertTrue(failed);
    }
}
