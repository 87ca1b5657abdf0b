/*
 * Base for content JSON models: it maps the shared "common" block and an "information_list" whose
 * entries each wrap one "information" object. Each subclass names its JSON file and the table that
 * records its last-modified time.
 */
package com.ixvano.android.dpoint.json.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.CommonInformation;

import java.util.List;

public abstract class CommonContentJsonModel {

    // String definitions: content JSON names
    public static final String JSON_NAME_CONTENTS = "content.json";
    /**
     * These are package-private, so only classes in this package can refer to these file names.
     */
    static final String JSON_NAME_GAME = "game.json";
    static final String JSON_NAME_INCREASE = "increase.json";

    @SerializedName("common")
    private Common mCommon;

    @SerializedName("information_list")
    private List<CommonInformationList> mCommonInformationList;

    /**
     * Both fields stay null when the JSON lacks their keys, which is why the getters are marked
     * Nullable.
     */
    public CommonContentJsonModel() {
        mCommon = null;
        mCommonInformationList = null;
    }

    public @Nullable
    Common getCommon() {
        return mCommon;
    }

    public @Nullable
    List<CommonInformationList> getCommonInformationList() {
        return mCommonInformationList;
    }

    public @NonNull
    abstract String getJsonName();

    public @NonNull
    abstract String getLastModifiedTableName();

    public class CommonInformationList {
        @SerializedName("information")
        private CommonInformation mCommonInformation;

        public CommonInformationList() {
            mCommonInformation = null;
        }

        public @Nullable
        CommonInformation getCommonInformation() {
            return mCommonInformation;
        }
    }
}
