/*
 * One permission entry parsed by Gson: a type string and a flag string, both kept raw and returned
 * without conversion.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PermissionStatusData implements Serializable {

    @SerializedName("permission_type")
    private String mPermissionType;
    @SerializedName("permission_flg")
    private String mPermissionFlg;

    public String getPermissionFlg() {
        return mPermissionFlg;
    }

    public String getPermissionType() {
        return mPermissionType;
    }
}
