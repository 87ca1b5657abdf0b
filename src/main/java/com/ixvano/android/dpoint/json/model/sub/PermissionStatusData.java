package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;

import ta.c_2;

/**
 * Both values are kept as raw strings, with no mapping to types.
 */
public class PermissionStatusData implements Serializable {

    @c_2("permission_type")
    private String mPermissionType;
    @c_2("permission_flg")
    private String mPermissionFlg;

    public String getPermissionFlg() {
        return mPermissionFlg;
    }

    public String getPermissionType() {
        return mPermissionType;
    }
}
