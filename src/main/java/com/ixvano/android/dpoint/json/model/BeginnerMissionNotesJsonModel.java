/*
 * Maps one JSON object with "id" and "note" strings; implementing Serializable lets instances go
 * through Java serialization.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeginnerMissionNotesJsonModel implements Serializable {

    @SerializedName("id")
    private String mId;

    @SerializedName("note")
    private String mNote;

    public String getId() {
        return mId;
    }

    public String getNote() {
        return mNote;
    }
}
