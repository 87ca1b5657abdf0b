package com.zalrotix.api.group;

import java.util.Date;

/**
 * The genre of geofence group.
 */

public final class Genre {
    /**
     * Equality and hashing use only id. Genres with the same id are equal even when name or
     * lastUpdate differ.
     */
    private final String id;
    private final String name;
    private final Date lastUpdate;

    public Genre(String id, String name, Date lastUpdate) {
        this.id = id;
        this.name = name;
        // Copied so later changes to the caller's Date do not affect this genre. A null lastUpdate
        // throws NullPointerException.
        this.lastUpdate = new Date(lastUpdate.getTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        final Genre genre = (Genre) o;

        if (id != null ? !id.equals(genre.id) : genre.id != null) {
            return false;
        }

        return true;
    }

    /**
     * Gets identifier for this genre.
     *
     * @return identifier for this genre.
     */
    public String getId() {
        return id;
    }

    /**
     * Gets last update date-time for this genre.
     *
     * @return last update date-time for this genre.
     */
    public Date getLastUpdate() {
        // Returns a copy so callers cannot change the stored date.
        return new Date(lastUpdate.getTime());
    }

    /**
     * Gets name for this genre.
     *
     * @return name for this genre.
     */
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, which compares only id.
        return id != null ? id.hashCode() : 0;
    }
}
