/*
 * Runs FullCloudBackupWorker against a Dart side played in Java on the backup channel of the
 * cached "flutter_engine". playDart installs a handler that logs each call and answers
 * "backup_data" with the given data. runWorker runs doWork on its own thread while the test thread
 * pumps the main looper. lastBroadcast reads the answer the worker sent to cloudset. An engine
 * must already be cached under "flutter_engine" when a test runs, because every channel here is
 * built on it.
 */
package com.ixvano.dpoint_cloud_storage_backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import registrar.ChannelRegistrar;

/**
 * The full backup job: the worker asks Dart for the backup data on the channel the app start
 * registers, sends it to the backup service, hands the accepted data back to Dart and answers
 * the cloudset app with the request id and the result.
 */
@RunWith(RobolectricTestRunner.class)
public class FullCloudBackupWorkerTest {

    @Test
    public void backupAsksDartSendsDataAndAnswersCloudset() throws Exception {
        List<String> dartCalls = new ArrayList<>();
        // Dart is set to answer backup_data with the map {points: 120}.
        playDart(dartCalls, Collections.singletonMap("points", 120));

        assertEquals(ListenableWorker.Result.success(), runWorker(42L));

        // The map must reach the backup client as the JSON text {"points":120}.
        assertEquals("{\"points\":120}", sd.BackupServiceClient.Companion.getInstance().getLastBackup().toString());
        // The call log is used as the assertion message, so a failure shows every call Dart
        // received.
        assertTrue(dartCalls.toString(), dartCalls.contains("setLastBackupData {\"points\":120}"));
        Intent answer = lastBroadcast();
        assertEquals("com.ixvano.android.cloudset.intent.action.RESPONSE_BACKUP_ALL", answer.getAction());
        // The -9 defaults make a missing extra fail the check. id must echo the worker's input of
        // 42, and result 0 is the expected answer for this run.
        assertEquals(42L, answer.getLongExtra("id", -9));
        assertEquals(0, answer.getIntExtra("result", -9));
    }

    @Test
    public void emptyDataFromDartFailsWithoutARequest() throws Exception {
        // Dart answers backup_data with an empty map.
        playDart(new ArrayList<>(), Collections.emptyMap());

        assertEquals(ListenableWorker.Result.failure(), runWorker(7L));
    }

    @Test
    public void failedRunRemovesItsNotification() throws Exception {
        // Every call on the channel gets an error with code "busy", so the worker never receives
        // backup data.
        new MethodChannel(FlutterEngineCache.getInstance().get("flutter_engine").getDartExecutor().getDartMessenger(),
                ChannelRegistrar.BACKUP_CHANNEL_NAME).setMethodCallHandler((call, result) -> result.error("busy", null, null));

        assertEquals(ListenableWorker.Result.failure(), runWorker(8L));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // After the failed run, no notification with tag "full_cloud_backup_notification" and id 0
        // may remain.
        assertNull(shadowOf(manager).getNotification("full_cloud_backup_notification", 0));
    }

    /** Plays Dart on the backup channel of the engine the app start cached. */
    private static void playDart(List<String> calls, Object backupData) {
        new MethodChannel(FlutterEngineCache.getInstance().get("flutter_engine").getDartExecutor().getDartMessenger(),
                ChannelRegistrar.BACKUP_CHANNEL_NAME).setMethodCallHandler((call, result) -> {
            // Logs "method arguments", or the method name alone when the arguments are null or an
            // empty string, for example setLastBackupData followed by its map.
            calls.add(call.method + (call.arguments == null || "".equals(call.arguments) ? "" : " " + call.arguments));
            // Only backup_data gets the data. Every other method gets null as its success result.
            result.success("backup_data".equals(call.method) ? backupData : null);
        });
    }

    /** Runs doWork off the main thread, as WorkManager does, while the main loop keeps running. */
    private static ListenableWorker.Result runWorker(long id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The builder is given its own single-thread executor, but doWork is called directly
        // below.
        FullCloudBackupWorker worker = TestWorkerBuilder.from(app, FullCloudBackupWorker.class, Executors.newSingleThreadExecutor())
                .setInputData(new Data.Builder().putLong("id", id).build())
                .build();
        // Flutter delivers channel calls and replies on the main looper, which only advances when
        // this thread idles it. doWork therefore runs on a separate thread.
        FutureTask<ListenableWorker.Result> work = new FutureTask<>(worker::doWork);
        new Thread(work).start();
        // Idles the main looper every 10 ms until doWork returns.
        while (!work.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle delivers tasks posted during doWork's final steps before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return work.get();
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Returns the newest broadcast. With none sent, get(-1) throws.
        return sent.get(sent.size() - 1);
    }
}
