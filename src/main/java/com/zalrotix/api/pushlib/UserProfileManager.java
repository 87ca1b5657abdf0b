/*
 * Static entry points that register a profile, register a user ID and fetch the profile, each
 * returning a Task at once while the network request runs on a newly started thread. Each method
 * creates a TaskCompleter, lets the request callback set either the result or a wrapping
 * exception, and returns completer.getTask(). Only user ID registration consults ProfileCache
 * first, completing immediately when the same ID is already saved and otherwise delegating to
 * RegisterUserIdTask, which caches the ID on success.
 */
package com.zalrotix.api.pushlib;

import com.zalrotix.api.internal.storage.SdkStorage;
import com.zalrotix.api.internal.task.TaskCompleter;
import com.zalrotix.api.pushlib.core.ProfileCache;
import com.zalrotix.api.pushlib.core.request.FetchProfileRequest;
import com.zalrotix.api.pushlib.core.request.RegisterProfileRequest;
import com.zalrotix.api.pushlib.core.request.RegisterUserIdRequest;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;
import com.zalrotix.api.task.Task;

/**
 * プロファイルの登録と取得はここで行う
 */
public class UserProfileManager {

    /**
     * プロファイルを登録する
     * このメソッドは非同期でリクエストを実行します。
     *
     * @param userProfile 登録プロファイル
     * @return 登録完了時はsuccess/登録失敗時はfailure
     */
    public static Task<Void> registerUserProfile(final UserProfile userProfile) {
        final TaskCompleter<Void> completer = new TaskCompleter<>();

        final RegisterProfileRequest request = new RegisterProfileRequest.Builder()
                .setUserProfile(userProfile)
                .build();

        // Each call starts its own plain thread; the returned task is the caller's only way to see
        // the outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                request.execute(new Callback<Void>() {

                    @Override
                    public void onComplete(Void response) {
                        completer.setResult((Void)null);
                    }

                    @Override
                    public void onError(RequestError error) {
                        // The request error is concatenated into the message, so its string form
                        // is all the exception keeps of it.
                        completer.setException(new RegisterProfileException("登録に失敗しました。" + error));
                    }
                });
            }
        }).start();

        return completer.getTask();
    }

    /**
     * ユーザIDを登録する
     *
     * @param userId 登録するユーザID
     * @return 登録に成功すればsuccess/失敗すればfailureとなります。
     */
    public static Task<Void> registerProfileUserId(final String userId) {
        final TaskCompleter<Void> completer = new TaskCompleter<>();

        SdkStorage storage = SdkStorageProvider.getStorage();
        final ProfileCache profileCache = new ProfileCache(storage.getDataStore());
        String cachedUserId = profileCache.getUserId();

        // A missing cached ID, or one that differs, sends a request: cached "a" with argument "a"
        // completes at once, while argument "b" goes to the server. A null userId never matches,
        // so it is always sent.
        if (cachedUserId != null && cachedUserId.equals(userId)) {
            // すでに登録済みのユーザIDである
            completer.setResult(null);

        } else {
            RegisterUserIdRequest request = new RegisterUserIdRequest.Builder()
                    .setUserId(userId)
                    .build();

            new Thread(new RegisterUserIdTask(
                    request,
                    profileCache,
                    userId,
                    completer
            )).start();
        }

        // When the cached ID matched, the returned task is already completed.
        return completer.getTask();
    }

    /**
     * プロファイルを取得する
     * このメソッドは非同期でリクエストを実行します。
     *
     * @return 取得に成功すればsuccess/失敗すればfailure
     */
    public static Task<UserProfile> fetchUserProfile() {
        final TaskCompleter<UserProfile> completer = new TaskCompleter<>();

        final FetchProfileRequest request = new FetchProfileRequest.Builder().build();

        new Thread(new Runnable() {
            @Override
            public void run() {
                request.execute(new Callback<UserProfile>() {

                    @Override
                    public void onComplete(UserProfile response) {
                        completer.setResult(response);
                    }

                    @Override
                    public void onError(RequestError error) {
                        // Failures surface as FetchProfileException holding the error text; on
                        // success the response is passed through unchanged.
                        completer.setException(new FetchProfileException("プロファイル取得失敗:" + error));
                    }
                });
            }
        }).start();

        return completer.getTask();
    }
}
