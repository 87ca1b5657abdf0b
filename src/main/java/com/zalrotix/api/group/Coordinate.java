package com.zalrotix.api.group;

/**
 * A pair of coordinates: a position (latitude, longitude), or the two bounds of a range side.
 */
public final class Coordinate {

    private final double latitude;
    private final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "Coordinate[" + latitude + "," + longitude + "]";
    }
}
