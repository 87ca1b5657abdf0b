/*
 * Stand-in for the IAB Open Measurement SDK (the Lorlevik SDK's partner build, packages adsession/media; not
 * served by any registry). Only the members the Lorlevik video session uses; nothing is measured.
 */
package adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * OM SDK ad session. The stand-in records the events it is given, in order, in {@link #getEvents()}.
 * Obfuscated names as the callers use them: f() = start, d() = finish, e(View) = registerAdView.
 */
public class AdSession {
    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private View adView;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        return new AdSession(configuration, context);
    }

    /** Start. */
    public void f() {
        events.add("start");
    }

    /** Finish. */
    public void d() {
        events.add("finish");
    }

    /** Register the ad view. */
    public void e(View adView) {
        this.adView = adView;
        events.add("registerAdView");
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        events.add("addFriendlyObstruction:" + purpose);
    }

    public void error(ErrorType errorType, String message) {
        events.add("error:" + errorType + ":" + message);
    }

    void record(String event) {
        events.add(event);
    }

    public View getAdView() {
        return adView;
    }

    public List<String> getEvents() {
        return events;
    }
}
