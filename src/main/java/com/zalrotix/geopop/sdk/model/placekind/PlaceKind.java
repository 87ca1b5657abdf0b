package com.zalrotix.geopop.sdk.model.placekind;

import java.io.Serializable;

/**
 * The kind of place an ECA event happened at; rules select on it.
 */
public abstract class PlaceKind implements Serializable {

    /**
     * @return The rule event key of this place (e.g. "geopoint:12").
     */
    public abstract String getKey();
}
