package com.zalrotix.geopop.sdk.service;

import android.app.job.JobWorkItem;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's job scheduler drops the work of enqueued jobs; this shadow keeps each work item's intent as it is
 * made, so a test can run the work enqueued to {@link GeopopIntentService} as the job system would
 * ({@code @Config(shadows = GeopopWork.class)}).
 */
@Implements(JobWorkItem.class)
public class GeopopWork {

    private static final List<Intent> WORK = new ArrayList<>();

    @RealObject
    private JobWorkItem realItem;

    @Implementation
    protected void __constructor__(Intent intent) {
        Shadow.invokeConstructor(JobWorkItem.class, realItem, ClassParameter.from(Intent.class, intent));
        synchronized (WORK) {
            WORK.add(intent);
        }
    }

    /** Runs the enqueued work of GeopopIntentService (and the work it enqueues) in order, on this thread. */
    public static void runAll() {
        GeopopIntentService service = Robolectric.buildService(GeopopIntentService.class).create().get();
        while (true) {
            Intent intent;
            synchronized (WORK) {
                if (WORK.isEmpty()) {
                    return;
                }
                intent = WORK.remove(0);
            }
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(GeopopIntentService.class.getName())) {
                service.onHandleWork(intent);
            }
        }
    }

    /** @return The actions of the work not run yet. */
    public static List<String> pendingActions() {
        List<String> actions = new ArrayList<>();
        synchronized (WORK) {
            for (Intent intent : WORK) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    /** Drops the work of an earlier test. */
    @Resetter
    public static void clear() {
        synchronized (WORK) {
            WORK.clear();
        }
    }
}
