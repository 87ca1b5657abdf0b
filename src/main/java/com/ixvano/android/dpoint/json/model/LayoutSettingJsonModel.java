package com.ixvano.android.dpoint.json.model;

import androidx.annotation.Nullable;

import b.f.c.x.c_2;

import java.util.List;

/**
 * Only the label is exposed; the "top" list has no getter here.
 */
public class LayoutSettingJsonModel {
    @c_2("label")
    private String mLabel;

    @c_2("top")
    private List<String> mData;

    /**
     * Fields start null, so getLabel may return null.
     */
    public LayoutSettingJsonModel() {
        mLabel = null;
        mData = null;
    }

    public @Nullable String getLabel() {
        return mLabel;
    }
}
