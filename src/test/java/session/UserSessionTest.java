/*
 * Registers a notify listener, finalizes the SDK context, registers the same listener again and
 * sends a point info update broadcast. The listener must get the action exactly once. This shows
 * that registering after finalizeContext works and does not double the delivery.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.NotifySdkInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The point information updates a host listens for through the session.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void listenerRegisteredAgainAfterFinalizeReceivesPointUpdates() {
        Application app = RuntimeEnvironment.getApplication();
        DpointSdkContextInterface sdk = new DpointSdkContextBuilder(app).build();
        List<String> received = new ArrayList<>();
        // Records only the action, which is enough to count deliveries.
        NotifySdkInterface listener = (context, intent) -> received.add(intent.getAction());
        UserSession.getInstance().registerNotifyListener(listener);
        sdk.finalizeContext();

        UserSession.getInstance().registerNotifyListener(listener);
        // The broadcast is limited to the app's own package, where the session's receivers are
        // registered.
        app.sendBroadcast(new Intent(UserSession.ACTION_POINT_INFO_UPDATE).setPackage(app.getPackageName()));
        // Runs the receivers on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(UserSession.ACTION_POINT_INFO_UPDATE), received);
    }
}
