/*
 * Exposes static push operations: fetching an article, fetching the message history, registering a
 * device token or a LINE user, logging open events, and saving settings. The fetch and register
 * methods return a Task that a TaskCompleter completes later. Their network work runs on a newly
 * started Thread per call, and results or errors reach the completer from request callbacks rather
 * than from the calling thread. The component provider from PushEnvironment supplies the Context
 * for stores and loggers and, for token registration, the client id.
 */
package com.zalrotix.api.pushlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalrotix.api.internal.core.ComponentProvider;
import com.zalrotix.api.internal.http.Http;
import com.zalrotix.api.internal.network.NetworkRequest;
import com.zalrotix.api.internal.network.ResponseListener;
import com.zalrotix.api.internal.task.TaskCompleter;
import com.zalrotix.api.internal.util.PreferenceStore;
import com.zalrotix.api.pushlib.core.DeviceTokenStore;
import com.zalrotix.api.pushlib.core.geofencing.log.OpenEventLogger;
import com.zalrotix.api.pushlib.core.geofencing.settings.SettingsStore;
import com.zalrotix.api.pushlib.core.request.MessageListRequest;
import com.zalrotix.api.pushlib.core.request.RegisterDeviceTokenRequest;
import com.zalrotix.api.pushlib.core.request.RegisterLineUserRequest;
import com.zalrotix.api.pushlib.core.request.webapi.ContentRequest;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;
import com.zalrotix.api.task.Task;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    public static Task<Article> fetchArticle(final
            PushNotification notification) {
        final TaskCompleter<Article> completer = new TaskCompleter<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Article starts from the notification's own extras. getContentUrl is non-null
                // only when the notification carries a content URL but no inline content, and only
                // then is a download made.
                final Article article = new Article(notification);
                String contentUrl = notification.getContentUrl();
                if (contentUrl == null) {
                    completer.setResult(article);
                } else {
                    ContentRequest.Builder request = new ContentRequest.Builder();

                    request.setUrl(contentUrl);
                    // Completes with FetchArticleException on network failure; otherwise the task
                    // completes only after the body has been applied to the article.
                    request.build().enqueue(new ResponseListener<Http.Response>() {
                        @Override
                        public void onFailure(NetworkRequest.Failure error) {
                            completer.setError(new FetchArticleException(
                                    "通知内容の取得に失敗しました。" + error));
                        }

                        @Override
                        public void onComplete(Http.Response response) {
                            try {
                                // Decodes the body as UTF-8 and stores it as content, then parses
                                // it as JSON and lets updateFromJson overwrite the title, content
                                // type, content and url. A body that is not valid JSON fails the
                                // task even though content was already set.
                                String body = new String(response.body, "UTF-8");
                                article.setContent(body);

                                JSONObject json = new JSONObject(body);
                                article.updateFromJson(json);

                                completer.setResult(article);
                            } catch (UnsupportedEncodingException | JSONException e) {
                                completer.setError(new FetchArticleException(
                                        "通知内容の取得に失敗しました。" + e));
                            }
                        }
                    });
                }
            }
        }).start();
        // Returned at once; callers get the article or the error later through the Task.
        return completer.getTask();
    }

    public static Task<FetchMessageListResult> fetchMessageList(int offset, int limit) {
        final TaskCompleter<FetchMessageListResult> completer = new TaskCompleter<>();
        // The request is built on the calling thread; only its execution runs on the new thread.
        final MessageListRequest request = new MessageListRequest
                .Builder()
                .setLimit(limit)
                .setOffset(offset)
                .build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                request.execute(new Callback<FetchMessageListResult>() {
                    @Override public void onComplete(FetchMessageListResult result) {
                        completer.setResult(result);
                    }

                    @Override
                    public void onError(RequestError error) {
                        completer.setError(new FetchMessageListException("通知履歴の取得に失敗しました。:" + error));
                    }
                });

            }
        }).start();
        return completer.getTask();
    }

    /**
     * Logs an article open through OpenEventLogger with code 2; openNotificationEvent passes 1 and
     * openURLEvent passes 3. None of the three starts a thread or returns a Task.
     */
    public static void openArticleEvent(PushNotification notification) {
        final ComponentProvider provider = PushEnvironment.getProvider();
        OpenEventLogger openLog = new OpenEventLogger();
        openLog.log(provider.getContext(), notification, 2);
    }

    public static void openNotificationEvent(final PushNotification notification) {
        final ComponentProvider provider = PushEnvironment.getProvider();
        OpenEventLogger openLog = new OpenEventLogger();
        openLog.log(provider.getContext(), notification, 1);
    }

    public static void openURLEvent(final PushNotification notification) {
        final ComponentProvider provider = PushEnvironment.getProvider();
        OpenEventLogger openLog = new OpenEventLogger();
        openLog.log(provider.getContext(), notification, 3);
    }

    public static Task<Void> registerDeviceToken(String deviceToken) {
        final TaskCompleter<Void> completer = new TaskCompleter<>();
        final ComponentProvider provider = PushEnvironment.getProvider();
        final DeviceTokenStore tokenStore = new DeviceTokenStore(provider.getContext());
        // Skips the network when the same token is already stored and marked registered. The
        // returned Task is then already complete, for example on a second call with an unchanged
        // token.
        String storedDeviceToken = tokenStore.getDeviceToken();
        if (storedDeviceToken != null && storedDeviceToken.equals(deviceToken) &&
                tokenStore.isRegistered()) {
            completer.setResult(null);
        } else {
            // Stores the new token before the request is sent; the registered mark is set only in
            // onComplete.
            tokenStore.setDeviceToken(deviceToken);
            final RegisterDeviceTokenRequest request = new RegisterDeviceTokenRequest.Builder()
                    .setDeviceToken(deviceToken)
                    .build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Waits one second once if the client id is not yet available, then sends the
                    // request whether or not it has appeared. An interrupt just ends the wait
                    // early.
                    if (provider.getClientId() == null) {
                        // wait a moment for the client id to become available
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }

                    request.execute(new Callback<Void>() {
                        @Override public void onComplete(Void result) {
                            tokenStore.markRegistered();
                            completer.setResult(null);
                        }

                        @Override
                        public void onError(RequestError error) {
                            completer.setError(new RegisterDeviceTokenException(
                                    "registerDeviceTokenError:" + error));
                        }
                    });
                }
            }).start();

        }
        return completer.getTask();
    }

    public static Task<Void> registerLINEUser(final Intent intent) {
        final TaskCompleter<Void> completer = new TaskCompleter<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String LINEID = null;
                Uri data;
                // Reads the LINE_ID query parameter of the Intent's data URI. A null Intent, a
                // missing URI or a missing parameter all leave LINEID null.
                if (intent != null && (data = intent.getData()) != null) {
                    LINEID = data.getQueryParameter("LINE_ID");
                }

                if (LINEID == null) {
                    // Posts the failure to the main thread's Looper, so the error is set there
                    // rather than on this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            completer.setError(new IllegalArgumentException("LineIDの取得に失敗しました。"));
                        }
                    });
                } else {
                    RegisterLineUserRequest request = new RegisterLineUserRequest.Builder()
                            .setLineId(LINEID)
                            .build();
                    request.execute(new Callback<Void>() {
                        @Override
                        public void onComplete(Void aVoid) {
                            completer.setResult(null);
                        }

                        @Override
                        public void onError(RequestError error) {
                            completer.setError(new LINEUserRegisterTaskRegisterErrorException("LineIDの登録に失敗しました。" + error));
                        }
                    });
                }
            }
        }).start();
        return completer.getTask();
    }

    public static void setSettings(PushLibrarySettings settings) {
        ComponentProvider provider = PushEnvironment.getProvider();
        SettingsStore saver = new SettingsStore(provider.getContext());
        // Writes the same two values to two stores: SettingsStore receives them as numbers, and
        // the named PreferenceStore as strings, so 3,600,000 ms is saved as "3600000".
        saver.save(settings.availableTime, settings.maxCacheCount);

        PreferenceStore preferences = new PreferenceStore(provider.getContext(), "com.zalrotix.push.settings.preferences");
        preferences.edit()
                .putString("availableTime", String.valueOf(settings.getAvailableTime()))
                .putString("maxCache", String.valueOf(settings.getMaxCacheCount()))
                .apply();
    }
}
