package com.zalrotix.api.group;

/**
 * A rectangular area: its x side (range_x bounds) and its y side (range_y bounds).
 */
public final class Range {

    private final Coordinate x;
    private final Coordinate y;

    public Range(Coordinate x, Coordinate y) {
        this.x = x;
        this.y = y;
    }

    public Coordinate getX() {
        return x;
    }

    public Coordinate getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Range[x=" + x + ",y=" + y + "]";
    }
}
