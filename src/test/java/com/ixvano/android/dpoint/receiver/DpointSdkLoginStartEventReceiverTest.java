/*
 * Marks the stored card state as logged in by OTP, then delivers the start-up broadcast to two new
 * DpointSdkLoginStartEventReceiver instances. It counts OTPEventReceiver registrations for the ID
 * change action, minus those present before start-up, to show that exactly one was added. It then
 * feeds that change to the registered receiver and reads the card state back through
 * CardStateStore to check that both flags were cleared.
 */
package com.ixvano.android.dpoint.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvano.android.dpoint.auth.OtpAuthManager;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.dpointsdk.receiver.OTPEventReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import card.CardStateStore;

/**
 * The SDK start-up broadcast starts the OTP watch: an OTP receiver is registered (once) for the
 * docomo ID change, and that change then forgets a one-time-password login.
 */
@RunWith(RobolectricTestRunner.class)
public class DpointSdkLoginStartEventReceiverTest {

    @Test
    public void startUpRegistersOtpWatchOnceAndIdChangeResetsOtpLogin() {
        final Application app = RuntimeEnvironment.getApplication();
        // Both flags are set true so that false values afterwards can only come from the ID
        // change.
        app.getSharedPreferences("dpointsdk_card_state", Context.MODE_PRIVATE).edit()
                .putBoolean("otp_authentication", true).putBoolean("logged_in", true).commit();
        // Robolectric also lists the manifest's receiver; the start-up adds one registration.
        final List<BroadcastReceiver> declared = otpWatchers(shadowOf(app));

        final Intent startUp = new Intent(DpointSdkContextInterface.ACTION_DPOINT_APP_START_UP);
        // Two separate receiver instances are used, so the once-only registration cannot rest on
        // state held inside one receiver object.
        new DpointSdkLoginStartEventReceiver().onReceive(app, startUp);
        new DpointSdkLoginStartEventReceiver().onReceive(app, startUp);
        final List<BroadcastReceiver> registered = otpWatchers(shadowOf(app));
        // Removing the receivers found before start-up leaves only the registrations that start-up
        // added.
        registered.removeAll(declared);
        assertEquals(1, registered.size());

        // Called directly on the registered receiver, so no broadcast delivery is involved.
        registered.get(0).onReceive(app, new Intent(OtpAuthManager.ACTION_DOCOMOID_SET_DEFAULT));

        // Reads both flags back from the app's stored card state.
        final CardStateStore store = new CardStateStore(app);
        assertFalse(store.isOtpAuthentication());
        assertFalse(store.isLoggedIn());
    }

    /**
     * Keeps only receivers that are OTPEventReceiver instances and whose filter includes the ID
     * change action; all other registrations are skipped.
     */
    private static List<BroadcastReceiver> otpWatchers(final ShadowApplication shadow) {
        final List<BroadcastReceiver> receivers = new ArrayList<>();
        for (final ShadowApplication.Wrapper wrapper : shadow.getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof OTPEventReceiver
                    && wrapper.getIntentFilter().hasAction(OtpAuthManager.ACTION_DOCOMOID_SET_DEFAULT)) {
                receivers.add(wrapper.getBroadcastReceiver());
            }
        }
        return receivers;
    }
}
