package com.ixvano.android.dpoint.analytics;

import android.content.Context;
import android.os.SystemClock;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.CustomParameterData;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Measures screens and background processes by {@link AnalyticsScreenKind}. A measurement runs
 * from its start to its end and collects a count and named attributes on the way; when it ends it
 * is sent to analytics as an event named after the kind, with the elapsed time in
 * {@value #PARAM_DURATION} (left out when the kind was never started). Also sends the screen
 * views of the rank modals.
 */
public final class PerformanceTracker {

    /** Parameter holding the elapsed milliseconds of a measurement. */
    static final String PARAM_DURATION = "duration_ms";
    /** Parameter holding the count set with {@link #setCount}. */
    private static final String PARAM_COUNT = "count";
    /** Parameter naming the kind a child measurement belongs to. */
    private static final String PARAM_PARENT = "parent";

    private static final PerformanceTracker INSTANCE = new PerformanceTracker();

    /** One running measurement. */
    private static final class Measurement {
        /** Start time (elapsed realtime), or -1 when the kind was not started. */
        long startTime = -1;
        Integer count;
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<AnalyticsScreenKind> children = new ArrayList<>();
        AnalyticsScreenKind parent;
    }

    private final Map<AnalyticsScreenKind, Measurement> running = new EnumMap<>(AnalyticsScreenKind.class);

    private PerformanceTracker() {
    }

    /**
     * @return the shared tracker
     */
    public static PerformanceTracker getInstance() {
        return INSTANCE;
    }

    /**
     * @param context any context (the tracker is application wide)
     * @return the shared tracker
     */
    public static PerformanceTracker getInstance(final Context context) {
        return INSTANCE;
    }

    /**
     * Starts measuring the given kinds, restarting any that already run.
     *
     * @param kinds kinds to measure
     */
    public synchronized void start(final AnalyticsScreenKind... kinds) {
        for (final AnalyticsScreenKind kind : kinds) {
            final Measurement measurement = new Measurement();
            measurement.startTime = SystemClock.elapsedRealtime();
            running.put(kind, measurement);
        }
    }

    /**
     * Same as {@link #start}.
     *
     * @param kind kind to measure
     */
    public void startTrace(final AnalyticsScreenKind kind) {
        start(kind);
    }

    /**
     * Same as {@link #start}.
     *
     * @param kind kind to measure
     */
    public void startTracking(final AnalyticsScreenKind kind) {
        start(kind);
    }

    /**
     * Starts measuring a child kind as part of a parent kind; the child ends with its parent at the
     * latest and is sent with the parent's name.
     *
     * @param parent         parent kind (started if it is not running)
     * @param child          child kind
     * @param attributeNames names of attributes the child reports, empty until set
     */
    public synchronized void addChild(final AnalyticsScreenKind parent, final AnalyticsScreenKind child,
                                      final String... attributeNames) {
        final Measurement parentMeasurement = measurementOf(parent);
        if (parentMeasurement.startTime < 0) {
            parentMeasurement.startTime = SystemClock.elapsedRealtime();
        }
        start(child);
        final Measurement childMeasurement = running.get(child);
        childMeasurement.parent = parent;
        for (final String name : attributeNames) {
            childMeasurement.attributes.put(name, "");
        }
        parentMeasurement.children.add(child);
    }

    /**
     * Sets an attribute of a kind's measurement (starting none; the attribute waits for the end).
     *
     * @param kind  kind
     * @param name  attribute name
     * @param value attribute value
     */
    public synchronized void setDimension(final AnalyticsScreenKind kind, final String name, final String value) {
        measurementOf(kind).attributes.put(name, value);
    }

    /**
     * Sets the count reported with a kind's measurement.
     *
     * @param kind  kind
     * @param count count, e.g. the number of receipts shown
     */
    public synchronized void setCount(final AnalyticsScreenKind kind, final int count) {
        measurementOf(kind).count = count;
    }

    /**
     * Ends a kind's measurement and sends it, together with its running children.
     *
     * @param kind kind
     */
    public void stop(final AnalyticsScreenKind kind) {
        final List<FireBaseAnalyticsInfo> events = new ArrayList<>();
        synchronized (this) {
            finish(kind, events);
        }
        for (final FireBaseAnalyticsInfo event : events) {
            DocomoApplication.getInstance().sendFirebaseEvent(event);
        }
    }

    /**
     * Same as {@link #stop}.
     *
     * @param kind kind
     */
    public void stopTrace(final AnalyticsScreenKind kind) {
        stop(kind);
    }

    /**
     * Same as {@link #stop}.
     *
     * @param kind kind
     */
    public void stopTracking(final AnalyticsScreenKind kind) {
        stop(kind);
    }

    /**
     * Records that a kind took place: ends and sends its measurement (see {@link #stop}).
     *
     * @param kind kind
     */
    public void track(final AnalyticsScreenKind kind) {
        stop(kind);
    }

    /**
     * Records that a screen is shown: ends and sends its measurement (see {@link #stop}).
     *
     * @param kind screen kind
     */
    public void trackScreen(final AnalyticsScreenKind kind) {
        stop(kind);
    }

    /**
     * Same as {@link #trackScreen}: sends a screen's measurement with the count and attributes
     * set for it.
     *
     * @param kind screen kind
     */
    public void sendScreen(final AnalyticsScreenKind kind) {
        stop(kind);
    }

    /**
     * Sends the screen view of the rank fixed modal.
     *
     * @param contentsId contents ID of the modal
     */
    public void trackRankFixModal(final String contentsId) {
        final ArrayList<CustomDimensionData> dimensions = new ArrayList<>();
        dimensions.add(CustomDimensionData.getContentsIndexInstance("contents_id_", contentsId));
        DocomoApplication.getInstance().sendScreenView(AnalyticsScreen.MODAL_RANK_FIX, dimensions);
    }

    /**
     * Sends the screen view of the rank celebration modal.
     */
    public void trackRankCelebrationModal() {
        DocomoApplication.getInstance().sendScreenView(AnalyticsScreen.MODAL_RANK_CELEBRATION, null);
    }

    /** Returns the measurement of a kind, creating one without start time when none runs. */
    private Measurement measurementOf(final AnalyticsScreenKind kind) {
        Measurement measurement = running.get(kind);
        if (measurement == null) {
            measurement = new Measurement();
            running.put(kind, measurement);
        }
        return measurement;
    }

    /** Removes a kind's measurement and its children and adds their events to the list. */
    private void finish(final AnalyticsScreenKind kind, final List<FireBaseAnalyticsInfo> events) {
        final Measurement measurement = running.remove(kind);
        if (measurement == null) {
            events.add(new FireBaseAnalyticsInfo(kind.getValue()));
            return;
        }
        for (final AnalyticsScreenKind child : measurement.children) {
            final Measurement childMeasurement = running.get(child);
            if (childMeasurement != null && childMeasurement.parent == kind) {
                finish(child, events);
            }
        }
        final List<CustomParameterData> parameters = new ArrayList<>();
        if (measurement.startTime >= 0) {
            parameters.add(new CustomParameterData(PARAM_DURATION,
                    String.valueOf(SystemClock.elapsedRealtime() - measurement.startTime)));
        }
        if (measurement.count != null) {
            parameters.add(new CustomParameterData(PARAM_COUNT, String.valueOf(measurement.count)));
        }
        if (measurement.parent != null) {
            parameters.add(new CustomParameterData(PARAM_PARENT, measurement.parent.getValue()));
        }
        for (final Map.Entry<String, String> attribute : measurement.attributes.entrySet()) {
            parameters.add(new CustomParameterData(attribute.getKey(), attribute.getValue()));
        }
        events.add(new FireBaseAnalyticsInfo(kind.getValue(), parameters));
    }
}
