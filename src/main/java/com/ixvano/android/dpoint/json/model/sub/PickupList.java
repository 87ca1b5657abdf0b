package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that unwraps one Pickup object from the "pickup" key of each array element.
 */
public class PickupList {
    @SerializedName("pickup")
    private Pickup mPickup;

    public Pickup getPickup() {
        return mPickup;
    }
}
