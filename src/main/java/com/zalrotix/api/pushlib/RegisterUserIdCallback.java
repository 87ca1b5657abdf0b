/*
 * Settles a user ID registration task from its request outcome, using the task's cache, user ID
 * and completer fields.
 */
package com.zalrotix.api.pushlib;

import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;

class RegisterUserIdCallback implements Callback<Void> {

    final RegisterUserIdTask task;

    RegisterUserIdCallback(RegisterUserIdTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Void response) {
        // The ID is cached before completing, so a later registerProfileUserId call with the same
        // ID skips the request.
        task.cache.saveUserId(task.userId);
        task.completer.setResult(null);
    }

    @Override
    public void onError(RequestError error) {
        task.completer.setException(new RegisterProfileUserIdException("プロファイル登録失敗:" + error));
    }
}
