package jp.lorlevik.fluctsdk.shared.logevent;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.lorlevik.fluctsdk.shared.LogWriter;

/** The mediation log queue: ten events make a batch that is sent at once; an unsent batch is reported and kept. */
@RunWith(RobolectricTestRunner.class)
public class LogEventRecorderInMemoryTest {

    @Test
    public void tenEventsAreSentAsOneBatch() throws Exception {
        final CountDownLatch batchTried = new CountDownLatch(1);
        LogWriter log = new LogWriter() {
            @Override public void debug(String tag, String message) { }
            @Override public void warn(String tag, String message) {
                if (message.contains("failed to send LogEvents")) {
                    batchTried.countDown();
                }
            }
            @Override public void error(String tag, String message) { }
        };
        LogEventRecorder_InMemory recorder = new LogEventRecorder_InMemory(RuntimeEnvironment.getApplication(), log);

        for (int i = 0; i < 10; i++) {
            recorder.addEvent(new LogEvent("video_load").put("index", String.valueOf(i)));
        }

        // 20 s is the delay for a short batch; a full one goes at once.
        assertTrue(batchTried.await(5, TimeUnit.SECONDS));
    }
}
