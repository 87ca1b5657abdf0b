package com.zalrotix.api;

/**
 * A point marked by a BLE beacon (iBeacon, TrackR, ubiquitous tag).
 */
public abstract class BeaconPoint extends GeoPoint {

    protected BeaconPoint(Builder<?, ?> builder) {
        super(builder);
    }

    /**
     * Builds a beacon point.
     *
     * @param <T> The point type.
     * @param <B> The builder type.
     */
    public abstract static class Builder<T extends BeaconPoint, B extends Builder<T, B>>
            extends GeoPoint.Builder<T, B> {
    }
}
