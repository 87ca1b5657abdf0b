package com.zalrotix.geopop.sdk.model.placekind;

/**
 * A place given by its geofencing point id.
 */
public class GeopointId extends PlaceKind {

    private final long id;

    public GeopointId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getKey() {
        return "geopoint:" + id;
    }
}
