/*
 * Turns a location fix delivered through a start intent into stored coordinates and, unless the
 * intent's action asks to skip, a Canaco lookup. onStartCommand converts latitude and longitude
 * into rounded thousandths of an arc-second and saves them in the application singleton with a
 * "location acquired" flag. It then starts a worker thread that runs requestCanaco and
 * parseResponse. The worker passes the parsed response, or null on any failure, to
 * CanacoResultHandler. If the intent holds no location result, the handler gets null straight
 * away, unless the skip action is set.
 */
package com.ixvano.android.dpoint.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.android.gms.location.LocationResult;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.CanacoResponseJson;

import canaco.CanacoResultHandler;

import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import http.HttpRequest;

import app.util.AppLogger;
import util.PushRequestClient;

import com.google.gson.Gson;

/**
 * CanacoService
 */
public class CanacoUpdateService extends Service {

    private static final String logTag = CanacoUpdateService.class.getSimpleName();

    /**
     * レスポンスのパース
     *
     * @param http HttpURLConnection
     * @return CanacoResponseJson
     * @throws IOException スキャンニングミス時にthrow
     */
    private CanacoResponseJson parseResponse(final HttpURLConnection http) throws IOException {
        // Any status other than 200 yields null, which callers treat the same as a network or
        // parse failure.
        if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
            AppLogger.debug(logTag, "ResponseCode is " + http.getResponseCode());
            return null;
        }

        InputStream in = http.getInputStream();

        if (in == null) {
            AppLogger.debug(logTag, "Stream is null");
            return null;
        }

        // The "\A" delimiter matches only at the start of input, so the single token returned by
        // next() is the whole response body.
        Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
        String result;

        //If hasNext is false, return immediately
        if (scanner.hasNext()) {
            result = scanner.next();
        } else {
            AppLogger.warn(logTag, "receive invalid data");
            return null;
        }

        if (TextUtils.isEmpty(result)) {
            AppLogger.warn(logTag, "receive invalid data");
            return null;
        }

        // A malformed body makes Gson throw JsonSyntaxException, a runtime exception that
        // requestCanaco's catch turns into a null result.
        CanacoResponseJson json =
            new Gson().fromJson(result, CanacoResponseJson.class);

        if (json == null) {
            AppLogger.warn(logTag, "json is null:" + result);
            return null;
        }

        // Only a model that passes its own isValid check is returned; every other path returns
        // null.
        if (!json.isValid()) {
            AppLogger.warn(logTag, "response is invalid:" + result);
            return null;
        }

        return json;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not supported, so the service runs only through start commands.
        return null;
    }

    /**
     * Canacoリクエスト
     *
     * @param requestURL requestURL
     * @return CanacoResponseJson
     */
    private CanacoResponseJson requestCanaco(final String requestURL) {

        // The cookie is read from the WebView CookieManager for this exact URL, redirects are
        // followed, and basic-auth credentials come from string resources.
        HttpRequest parameter = new HttpRequest().setUrl(requestURL)
                                                   .setMethod(HttpRequest.Method.GET).setFollowRedirects(true)
                                                   .setCookie(CookieManager.getInstance().getCookie(requestURL))
                                                   .setBasicAuth(
                                                       getString(R.string.canaco_basic_auth_id),
                                                       getString(R.string.canaco_basic_auth_pw));

        try {
            final HttpURLConnection http = PushRequestClient.openConnection(this, parameter);
            if (http == null) {
                AppLogger.debug(logTag, "HttpURLConnection is null");
                return null;
            }
            try {
                // The finally block disconnects whether parsing returns normally or throws.
                return parseResponse(http);
            } finally {
                http.disconnect();
            }
        } catch (Exception e) {
            // Any exception, including IOException from reading the body, is only logged, and the
            // method falls through to return null.
            AppLogger.debug(logTag, "Exception is " + e.getMessage());
        }

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final boolean skipUpdateCanaco = TextUtils.equals("INTENT_ACTION_KEY_SKIP_UPDATE_CANACO", intent.getAction());

        // Without a location result, a waiting handler is still given null so it is not left
        // without an answer; a skip request suppresses even that.
        if (!LocationResult.hasResult(intent)) {
            if (!skipUpdateCanaco) {
                CanacoResultHandler.getInstance().onResult(null);
            }
            AppLogger.debug(logTag, "hasResult is false");
            return START_NOT_STICKY;
        }

        LocationResult locationResult = LocationResult.extractResult(intent);

        if (locationResult == null) {
            if (!skipUpdateCanaco) {
                CanacoResultHandler.getInstance().onResult(null);
            }
            AppLogger.debug(logTag, "extractResult is null");
            return START_NOT_STICKY;
        }

        PerformanceTracker.getInstance().stop(AnalyticsScreenKind.MONITORING_LOCATION);

        Location location = locationResult.getLastLocation();

        // Example: 35.681236 degrees × 3,600,000 = 128,452,449.6, which rounds to 128,452,450.
        final long latitude = toScaledCoordinate(location.getLatitude());
        final long longitude = toScaledCoordinate(location.getLongitude());


        // 経緯度を保存
        DocomoApplication.getInstance().setLatitude(latitude);
        // The coordinates are stored before the skip check, so a skipped update still refreshes
        // the saved position.
        DocomoApplication.getInstance().setLongitude(longitude);

        //位置情報取得フラグセット
        DocomoApplication.getInstance().setLocationAcquired(true);

        AppLogger.info(logTag, "(latitude,longitude)= (" + latitude + "," + longitude + ") ");


        //回避フラグが立っている場合、Canaco呼び出しをしない
        if (skipUpdateCanaco) {
            // On the skip path the handler is not called at all, not even with null.
            AppLogger.debug(logTag, "Canaco update skip");

            return START_NOT_STICKY;
        }

        //Canacoコール
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL resource is a format string filled with the two scaled long values.
                CanacoResponseJson result = requestCanaco(getString(R.string.canaco_url, latitude, longitude));

                if (result == null) {
                    CanacoResultHandler.getInstance().onResult(null);
                    return;
                }

                CanacoResultHandler.getInstance().onResult(result);
            }
        }).start();

        // START_NOT_STICKY: the system does not recreate the service after killing it, so a lost
        // intent is not redelivered.
        return START_NOT_STICKY;
    }


    /**
     * 度単位の座標をミリ秒単位に変換し、四捨五入する
     */
    private long toScaledCoordinate(double d) {
        // HALF_UP rounds ties away from zero, so a product of 2.5 becomes 3 and -1.5 becomes -2;
        // going through BigDecimal keeps the rounding explicit before the long conversion.
        return new BigDecimal(d * (3600 * 1000))
                   .setScale(0, RoundingMode.HALF_UP)
                   .longValue();
    }
}
