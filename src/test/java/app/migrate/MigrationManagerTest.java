/*
 * Tests that MigrationManager copies values from the legacy "application_data" and "cloud_backup"
 * preferences into FlutterSharedPreferences under the "flutter." prefix and sets
 * Migrator.MIGRATE_FLAG. Each test first lets the migration started by the app start finish, then
 * clears Flutter's preferences, seeds the legacy files and starts a new migration. It waits on the
 * flag with awaitFlag rather than asserting right after start. The tests also cover the renamed
 * push-dialog key, which is filled from cloud_backup's key1 or, when that key is absent, from
 * status_first_push.
 */
package app.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The migration job: legacy preferences reach Flutter's preferences once, on the first start. */
@RunWith(RobolectricTestRunner.class)
public class MigrationManagerTest {

    @Test
    public void legacyValuesAreCopiedOnceAndTheFlagStopsALaterRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences flutter = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // The app start launches its migration from the main thread: let it run and end first.
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting for the flag keeps the app-start run from writing after the clear below and
        // mixing its values into the result.
        awaitFlag(flutter);
        // Clearing removes the flag too, so the next start sees no finished migration.
        flutter.edit().clear().commit(); // as on the first start after the update
        context.getSharedPreferences("application_data", Context.MODE_PRIVATE).edit()
                .putString("nickname", "dpo").commit();
        context.getSharedPreferences("cloud_backup", Context.MODE_PRIVATE).edit()
                .putInt("count", 3).commit();

        MigrationManager.Companion.getInstance().start(context);
        awaitFlag(flutter);
        assertTrue(flutter.getBoolean(Migrator.MIGRATE_FLAG, false));
        assertEquals("dpo", flutter.getString("flutter.nickname", null));
        // The int is read back with getInt here, so the count keeps its int type in this
        // migration.
        assertEquals(3, flutter.getInt("flutter.count", 0));

        // Once the flag is set, a later start copies nothing: Flutter's own value stays.
        flutter.edit().putString("flutter.nickname", "edited in the app").commit();
        MigrationManager.Companion.getInstance().start(context);
        // There is no flag change to wait for, because the flag is already set, so a fixed 200 ms
        // pause gives any second run time to write.
        Thread.sleep(200);
        assertEquals("edited in the app", flutter.getString("flutter.nickname", null));
    }

    @Test
    public void aBooleanKey1AndAStringSetAreMigrated() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences flutter = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        shadowOf(Looper.getMainLooper()).idle();
        awaitFlag(flutter);
        flutter.edit().clear().commit();
        context.getSharedPreferences("cloud_backup", Context.MODE_PRIVATE).edit()
                .putBoolean("key1", false).commit();
        context.getSharedPreferences("application_data", Context.MODE_PRIVATE).edit()
                .putStringSet("favorites", new HashSet<>(Arrays.asList("c1", "c2"))).commit();

        MigrationManager.Companion.getInstance().start(context);
        awaitFlag(flutter);
        assertTrue(flutter.getBoolean(Migrator.MIGRATE_FLAG, false));
        // cloud_backup's key1 lands under a different Flutter name; the default of true makes a
        // missing key fail the check.
        assertEquals(false, flutter.getBoolean("flutter.kDidShowDialogPushNotificationDesc", true));
        // A string set is copied as a set, with the same members.
        assertEquals(new HashSet<>(Arrays.asList("c1", "c2")), flutter.getStringSet("flutter.favorites", null));
    }

    @Test
    public void theFirstPushStatusIsKeptWhenNoKey1IsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences flutter = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        shadowOf(Looper.getMainLooper()).idle();
        awaitFlag(flutter);
        flutter.edit().clear().commit();
        context.getSharedPreferences("application_data", Context.MODE_PRIVATE).edit()
                .putBoolean("status_first_push", false).commit();

        MigrationManager.Companion.getInstance().start(context);
        awaitFlag(flutter);
        // With no key1 stored, status_first_push false fills the same Flutter key; the default of
        // true catches a missing copy.
        assertEquals(false, flutter.getBoolean("flutter.kDidShowDialogPushNotificationDesc", true));
    }

    /** Waits up to 5 s for a running migration to set its flag. */
    static void awaitFlag(SharedPreferences flutter) throws InterruptedException {
        // There are at most 500 passes of 10 ms; on timeout it returns without failing and leaves
        // the check to the caller's assertions.
        for (int i = 0; i < 500 && !flutter.getBoolean(Migrator.MIGRATE_FLAG, false); i++) {
            Thread.sleep(10);
        }
    }
}
