/*
 * Checks, in one Robolectric test, the details read for the running process through the provider
 * singleton: the pid must match Process.myPid and the name must match the application's own
 * process name, which makes it the default process. It then builds a session config from the same
 * application.
 */
package ad.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.config.MetadataSessionConfig;

/** Process and session settings: this process is the app's default one; unset manifest settings read as absent. */
@RunWith(RobolectricTestRunner.class)
public class ProcessInfoProviderTest {

    @Test
    public void currentProcessIsTheDefaultOneAndUnsetSessionSettingsAreAbsent() {
        Application app = RuntimeEnvironment.getApplication();

        ProcessDetails details = ProcessInfoProvider.INSTANCE.getCurrentProcessDetails(app);

        assertEquals(Process.myPid(), details.getPid());
        assertEquals(app.getApplicationInfo().processName, details.getProcessName());
        assertTrue(details.isDefaultProcess());
        MetadataSessionConfig config = new MetadataSessionConfig(app);
        // Both getters must return null, not a default value, when no setting is given.
        assertNull(config.isEnabled());
        assertNull(config.getRatio());
    }
}
