package com.ixvano.android.dpoint.json.model;

import b.f.c.x.c_2;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.JOJOPattern;

import java.util.List;

public class TopJsonModel {
    @c_2("common")
    private Common mCommon;

    @c_2("pattern_list")
    private List<JOJOPattern> mPatternList;

    /**
     * Nothing is preset, so getPatternList may return null.
     */
    public TopJsonModel() {
    }

    public Common getCommon() {
        return mCommon;
    }

    public List<JOJOPattern> getPatternList() {
        return mPatternList;
    }
}
