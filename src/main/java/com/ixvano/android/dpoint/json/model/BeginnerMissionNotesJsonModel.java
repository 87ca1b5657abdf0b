package com.ixvano.android.dpoint.json.model;

import b.f.c.x.c_2;

import java.io.Serializable;

/**
 * Serializable so that a note can travel inside an Intent or Bundle.
 */
public class BeginnerMissionNotesJsonModel implements Serializable {

    @c_2("id")
    private String mId;

    @c_2("note")
    private String mNote;

    public String getId() {
        return mId;
    }

    public String getNote() {
        return mNote;
    }
}
