/*
 * Stand-in for the IAB Open Measurement SDK (the Lorlevik SDK's partner build, packages adsession/media; not
 * served by any registry). Only the members the Lorlevik video session uses; nothing is measured.
 */
package media;

/**
 * OM SDK VAST properties of a video ad.
 */
public final class VastProperties {
    public final boolean isSkippable;
    public final float skipOffset;
    public final boolean isAutoPlay;
    public final Position position;

    private VastProperties(boolean isSkippable, float skipOffset, boolean isAutoPlay, Position position) {
        this.isSkippable = isSkippable;
        this.skipOffset = skipOffset;
        this.isAutoPlay = isAutoPlay;
        this.position = position;
    }

    public static VastProperties createVastPropertiesForNonSkippableMedia(boolean isAutoPlay, Position position) {
        return new VastProperties(false, 0f, isAutoPlay, position);
    }

    public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay,
                                                                       Position position) {
        return new VastProperties(true, skipOffset, isAutoPlay, position);
    }

    @Override
    public String toString() {
        return (isSkippable ? "skippable(" + skipOffset + ")" : "nonSkippable") + "," + isAutoPlay + "," + position;
    }
}
