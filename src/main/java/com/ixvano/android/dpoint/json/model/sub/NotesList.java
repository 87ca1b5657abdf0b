package com.ixvano.android.dpoint.json.model.sub;

import ta.c_2;

/**
 * A single note text from the response. It may be null.
 */
public class NotesList {

    // Properties
    @c_2("notes_info")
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
