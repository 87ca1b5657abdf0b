package com.ixvano.android.dpoint.data;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpoint.json.model.BeginnerMissionNotesJsonModel;

import java.util.List;

/**
 * The notes the beginner mission screens show under their buttons, each for the users whose id
 * matches its id pattern ({@code "*"} is a wildcard); kept as JSON
 * ({@code {"missions":[{"id":..,"note":..}]}}) in the app settings.
 */
public class BeginnerMissionNotes {

    @SerializedName("missions")
    private List<BeginnerMissionNotesJsonModel> missions;

    /**
     * @return the notes in their order, null when none
     */
    public List<BeginnerMissionNotesJsonModel> getMissions() {
        return missions;
    }
}
