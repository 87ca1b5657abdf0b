/*
 * Answers status and listener requests for remote services named by fully qualified class name, by
 * building a RemoteService reflectively and delegating to it. No instance is cached: every call
 * constructs a fresh one, so a listener added in one call and removed in a later one reaches
 * different objects. A null name or a failed construction makes each method return false.
 */
package com.zalrotix.core.geofencing.remote;

import android.content.Context;

import com.zalrotix.api.internal.remote.RemoteServiceBase;
import com.zalrotix.api.internal.service.RemoteService;
import com.zalrotix.api.internal.service.RemoteService.RemoteServiceListener;

public class RemoteStatusService extends RemoteServiceBase {

    // Creates the service by class name through its (Context) constructor; null if that fails.
    private RemoteService instantiateService(String fqcn) {
        RemoteService remoteService;
        try {
            remoteService = (RemoteService) Class.forName(fqcn).getConstructor(Context.class).newInstance(this);
        } catch (Exception ex) {
            remoteService = null;
        }
        return remoteService;
    }

    @Override
    protected boolean isServiceRunning(String fqcn) {
        if (fqcn == null) {
            return false;
        }

        RemoteService remoteService = this.instantiateService(fqcn);
        if (remoteService == null) {
            return false;
        }

        return remoteService.isRunning();
    }

    @Override
    protected boolean addListener(String fqcn, RemoteServiceListener listener) {
        if (fqcn == null) {
            return false;
        }

        RemoteService remoteService = this.instantiateService(fqcn);
        if (remoteService == null) {
            return false;
        }

        // True reports only that an instance was built and given the listener.
        remoteService.registerListener(listener);
        return true;
    }

    @Override
    protected boolean removeListener(String fqcn, RemoteServiceListener listener) {
        if (fqcn == null) {
            return false;
        }

        RemoteService remoteService = this.instantiateService(fqcn);
        if (remoteService == null) {
            return false;
        }

        remoteService.unregisterListener(listener);
        return true;
    }
}
