package com.ixvano.android.openidconnectsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The screens that hand a request to the ID-manager app and report its answer to their caller. */
@RunWith(RobolectricTestRunner.class)
public class IdAppScreensTest {
    private static final String ID_APP = "com.ixvano.android.idmanager";
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity run(Class<? extends Activity> screen, Intent extras) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtras(extras)).setup().get();
    }

    @Test
    public void oidcScreensAnswerIdAppMissingWhenItIsNotInstalled() {
        Intent extras = new Intent().putExtra("SERVICE_KEY", "service-key").putExtra("OpenID", "open-id");
        for (Class<? extends Activity> screen : java.util.List.of(OIDCCheckOpenIDActivity.class,
                OIDCCheckDAccountIDActivity.class, OIDCGetAuthTokenActivity.class, OIDCGetOneTimeTokenActivity.class,
                OIDCIdentificationActivity.class)) {
            Activity activity = run(screen, extras);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            assertEquals(screen.getSimpleName(), Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(screen.getSimpleName(), -6000, shadowOf(activity).getResultIntent().getIntExtra("errorCode", 0));
        }
    }

    @Test
    public void securityCodeScreenStartsTheIdAppAndMapsItsAnswer() {
        PackageInfo idApp = new PackageInfo();
        idApp.packageName = ID_APP;
        shadowOf(app.getPackageManager()).installPackage(idApp);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(ID_APP, ID_APP + ".activity.OIDCAuthActivity"));
        Activity activity = run(StartAuthSecurityCodeActivity.class, new Intent()
                .putExtra("SERVICE_KEY", "service-key").putExtra("ID", "user").putExtra("REQUEST_CODE", 7)
                .putExtra("OPTION", "1"));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ID_APP + ".activity.SecurityCodeAuthActivity", started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("OPTION", 0));
        shadowOf(activity).receiveResult(started.intent, -5, new Intent().putExtra("ID", "user"));

        assertEquals(-10005, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
        assertEquals("user", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }
}
