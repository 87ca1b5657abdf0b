/*
 * Stand-in for the IAB Open Measurement SDK (the Lorlevik SDK's partner build, packages adsession/media; not
 * served by any registry). Only the members the Lorlevik video session uses; nothing is measured.
 */
package media;

import adsession.AdSession;

import java.util.List;

/**
 * OM SDK media events of one session, recorded into the session's event list. Obfuscated names as the
 * callers use them: b() = complete, f() = firstQuartile, g() = midpoint, h() = pause, j() = resume,
 * k() = skipped, m() = thirdQuartile.
 */
public final class MediaEvents {
    private final List<String> events;

    private MediaEvents(AdSession session) {
        this.events = session.getEvents();
    }

    public static MediaEvents createMediaEvents(AdSession session) {
        return new MediaEvents(session);
    }

    public void start(float duration, float volume) {
        events.add("start:" + duration + ":" + volume);
    }

    public void b() {
        events.add("complete");
    }

    public void f() {
        events.add("firstQuartile");
    }

    public void g() {
        events.add("midpoint");
    }

    public void h() {
        events.add("pause");
    }

    public void j() {
        events.add("resume");
    }

    public void k() {
        events.add("skipped");
    }

    public void m() {
        events.add("thirdQuartile");
    }

    public void volumeChange(float volume) {
        events.add("volumeChange:" + volume);
    }

    public void playerStateChange(PlayerState state) {
        events.add("playerStateChange:" + state);
    }

    public void adUserInteraction(InteractionType type) {
        events.add("adUserInteraction:" + type);
    }
}
