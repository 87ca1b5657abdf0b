package com.ixvano.android.dpoint.json.model;

import androidx.annotation.Nullable;

import b.f.c.x.c_2;

import java.util.List;

/**
 * Lists of OS values and device models that are not supported.
 */
public class DPayUnsupportListJsonModel {
    @c_2("os")
    private List<String> mOS;

    @c_2("model")
    private List<String> mModel;

    /**
     * Both lists stay null until populated, so callers must null-check before iterating.
     */
    public DPayUnsupportListJsonModel() {
        mOS = null;
        mModel = null;
    }

    public @Nullable List<String> getModel() {
        return mModel;
    }

    public @Nullable List<String> getOS() {
        return mOS;
    }
}
