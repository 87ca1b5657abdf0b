/*
 * Wraps a single note string that Gson reads from the notes_info key; it is null when the key is
 * absent.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class NotesList {

    // Properties
    @SerializedName("notes_info")
    private String mNotesInfo;

    /**
     * 注意書き
     *
     * @return 注意書き
     */
    public String getNotesInfo() {
        return mNotesInfo;
    }


}
