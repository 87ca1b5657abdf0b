/*
 * Drives the achieved-mission update through its static entry point and checks the result in the
 * database and in the toasts. setUp keeps a resumed activity so the app counts as foreground. Each
 * test then finds the service intent that entry point started and runs it by hand. It polls the
 * stored ids, idling the main looper between polls so that posted work such as a toast can run.
 * Tests that need mission names first save a status with m1 and m2 and mark it in the static
 * requestedKeys, which tearDown clears again.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.database.dao.AchievedMissionDao;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.marketing.prefs.MissionInfoStore;
import app.mission.MissionAcceptTask;
import com.ixvano.android.dpoint.database.DatabaseExecutor;

/**
 * The achieved mission update started through executeAchievedMissionIdUpdate while the app is in
 * the foreground: a new achieved id is looked up in the mission status (the marketing SDK's cached
 * status, so no server is asked) and toasted, and the stored ids are trimmed to the request.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievedMissionIdUpdateServiceTest {

    /**
     * Each test gets its own application instance from Robolectric.
     */
    private Application app;
    /**
     * This activity is held resumed for the whole test; tearDown pauses, stops and destroys it, so
     * every test must leave it resumed.
     */
    private ActivityController<Activity> foreground;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume.
        foreground = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        foreground.pause().stop().destroy();
        // requestedKeys is static, so a key added by one test would otherwise remain set for the
        // tests after it.
        MissionAcceptTask.requestedKeys.clear();
    }

    /**
     * Runs the matching started service by hand, because Robolectric records started services
     * without running them.
     */
    private void runStartedService() {
        // The app start may have started other services before; take the one started here.
        Intent started;
        // Pops started intents until the update service's intent is found. If the queue empties
        // first, assertNotNull fails instead of looping on null.
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull(started);
        } while (!AchievedMissionIdUpdateService.class.getName().equals(started.getComponent().getClassName()));
        // Builds the service with the intent it was started with, then delivers that intent
        // through onStartCommand with start id 1.
        Robolectric.buildService(AchievedMissionIdUpdateService.class, started).create().startCommand(0, 1);
    }

    private List<String> storedIds() {
        // Reads the ids in the order the DAO returns them, which the list equality checks depend
        // on.
        return DatabaseExecutor.readDatabase(app, db -> new AchievedMissionDao().select(db));
    }

    /**
     * Polls for up to 10 seconds. On timeout it returns without failing, and the caller's
     * assertion reports the mismatch.
     */
    private void awaitStored(List<String> expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!expected.equals(storedIds()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs work posted after the final poll, such as the toast that the
        // assertions read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void cacheMissionStatus() {
        String mediaId = app.getString(R.string.mission_media_id);
        String serviceId = app.getString(R.string.mission_service_id);
        // Mission group g1 holds m1 ("Walk 1000 steps") and m2 ("Walk 5000 steps"); these are the
        // names the toasts are expected to show.
        MissionAcceptModel status = new com.google.gson.Gson().fromJson(
                "{\"status\":\"ok\",\"missionGroup\":[{\"missionGroupId\":\"g1\",\"missionGroupName\":\"Walking\","
                        + "\"mission\":[{\"missionId\":\"m1\",\"missionName\":\"Walk 1000 steps\"},"
                        + "{\"missionId\":\"m2\",\"missionName\":\"Walk 5000 steps\"}]}]}",
                MissionAcceptModel.class);
        new MissionInfoStore(app).saveMission(status, mediaId, serviceId);
        // The key is the media id and the service id joined by "_", so ids "x" and "y" give "x_y".
        MissionAcceptTask.requestedKeys.add(mediaId + "_" + serviceId);
    }

    @Test
    public void newAchievedMissionIsToastedAndStored() throws Exception {
        cacheMissionStatus();

        // m2 is in the saved status, so its name appears in the toast text.
        AchievedMissionIdUpdateService.executeAchievedMissionIdUpdate(app, Collections.singletonList("m2"));
        runStartedService();
        awaitStored(Collections.singletonList("m2"));

        assertEquals(Collections.singletonList("m2"), storedIds());
        assertEquals("Mission achieved: Walk 5000 steps", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedIdsAreTrimmedToTheRequest() throws Exception {
        // Seeds a, b and c. The request then names only a and b, so c must be dropped rather than
        // kept.
        DatabaseExecutor.writeDatabase(app, (SQLiteDatabase db) -> {
            new AchievedMissionDao().update(db, Arrays.asList("a", "b", "c"));
            // The callback has to return a value, so null is returned for this write-only block.
            return null;
        });

        AchievedMissionIdUpdateService.executeAchievedMissionIdUpdate(app, Arrays.asList("a", "b"));
        runStartedService();
        awaitStored(Arrays.asList("a", "b"));

        assertEquals(Arrays.asList("a", "b"), storedIds());
    }

    @Test
    public void missionMissingFromTheStatusIsNeitherToastedNorStored() throws Exception {
        cacheMissionStatus();

        // m1 is found in the saved status, but "gone" is not. Exactly one toast is expected, for
        // m1 alone.
        AchievedMissionIdUpdateService.executeAchievedMissionIdUpdate(app, Arrays.asList("m1", "gone"));
        runStartedService();
        awaitStored(Collections.singletonList("m1"));

        // "gone" stays unsaved, so a later request looks it up again
        assertEquals(Collections.singletonList("m1"), storedIds());
        assertEquals("Mission achieved: Walk 1000 steps", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void nothingStartsWhileTheAppIsInTheBackground() {
        // Stopping leaves the activity not resumed, which makes the app count as background.
        foreground.pause().stop();

        AchievedMissionIdUpdateService.executeAchievedMissionIdUpdate(app, Collections.singletonList("m1"));

        // Drains every started intent until none are left, failing if any of them targets the
        // update service.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
             started = shadowOf(app).getNextStartedService()) {
            assertNotEquals(AchievedMissionIdUpdateService.class.getName(), started.getComponent().getClassName());
        }
        // Resumes the activity again so that tearDown's pause, stop and destroy run from the state
        // it expects.
        foreground.start().resume();
    }
}
