package com.ixvano.android.dpoint.beacon;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.marketingsdk.enumerate.SendBeaconType;
import com.ixvano.android.marketingsdk.json.model.Items;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppLogger;

/**
 * Sends the login beacon to the marketing reward server ({@link SendBeaconType#SEND_REQUEST_BEACON_TYPE_LOGIN},
 * the reward of campaigns that need a signed-in user), on a background thread.
 */
public final class BeaconManager {

    private static final String TAG = "dpoint " + BeaconManager.class.getSimpleName();
    private static final int TIMEOUT_MILLIS = 10000;

    private static BeaconManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BeaconManager() {
    }

    /** @return the manager of the process */
    public static synchronized BeaconManager getInstance() {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    /**
     * @param context any context; null sends nothing
     * @param items   the recommendation the beacon is for, null for none
     */
    public void sendBeacon(final Context context, @Nullable final Items items) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final SendBeaconType type = SendBeaconType.SEND_REQUEST_BEACON_TYPE_LOGIN;
        final String baseUrl;
        try {
            baseUrl = appContext.getString(type.getUrl(appContext));
        } catch (Resources.NotFoundException e) {
            AppLogger.e(TAG, "no reward url: " + e);
            return;
        }
        // The app is the client the marketing server knows by its service id.
        final String query = type.getRequestParameter(null, appContext.getString(R.string.mission_service_id), null, items);
        final String url = Uri.parse(baseUrl).buildUpon().encodedQuery(query).build().toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    AppLogger.d(TAG, "login beacon sent: " + connection.getResponseCode());
                } catch (IOException | ClassCastException e) {
                    AppLogger.e(TAG, "login beacon not sent: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
