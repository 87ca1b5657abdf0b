/*
 * Serializable wrapper around the parsed permission list; the field starts as an empty list, so an
 * absent permission_list key yields an empty list rather than null.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 権限状態情報
 */
public class PermissionStatusDataList implements Serializable {

    @SerializedName("permission_list")
    private List<PermissionStatusData> mPermissionList = new ArrayList<>();

    public List<PermissionStatusData> getPermissionList() {
        return mPermissionList;
    }
}
