/*
 * Runnable started on a new thread by UserProfileManager.registerProfileUserId; it fires the user
 * ID request and hands itself to RegisterUserIdCallback, which reads these package-private fields
 * to cache the ID and settle the completer.
 */
package com.zalrotix.api.pushlib;

import com.zalrotix.api.internal.task.TaskCompleter;
import com.zalrotix.api.pushlib.core.ProfileCache;
import com.zalrotix.api.pushlib.core.request.RegisterUserIdRequest;

class RegisterUserIdTask implements Runnable {

    final RegisterUserIdRequest request;

    final ProfileCache cache;

    final String userId;

    final TaskCompleter<Void> completer;

    RegisterUserIdTask(RegisterUserIdRequest request, ProfileCache profileCache,
                              String userId, TaskCompleter<Void> completer) {
        this.request = request;

        this.cache = profileCache;

        this.userId = userId;

        this.completer = completer;
    }


    @Override
    public void run() {
        request.execute(new RegisterUserIdCallback(this));
    }
}
