package com.ixvano.android.dpoint.startup;

import android.app.Activity;

import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.application.DocomoApplication;

/**
 * The start screen's work once the app's state is initialized: a signed-in member's start is
 * reported to the mission server as a login beacon (the missions it achieves are announced).
 */
public class StartUpTask {

    private final Activity activity;

    /**
     * @param activity the start screen
     */
    public StartUpTask(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends the login beacon when a member is signed in; nothing otherwise.
     */
    public void execute() {
        final DocomoApplication application = DocomoApplication.getInstance();
        if (application != null && application.isLoggedIn()) {
            new MissionApiClient(activity).requestBeacon(MissionApiClient.BeaconKind.MARKET_SDK_BEACON_KIND_LOGIN_BEACON);
        }
    }
}
