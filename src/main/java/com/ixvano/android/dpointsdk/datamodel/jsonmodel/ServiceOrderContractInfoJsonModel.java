/*
 * Gson binding whose "data" block is parsed into a ContractInfo, kept beside the shared "common"
 * block. Both getters return null when their key is absent.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.Common;

import contract.ContractInfo;

import com.google.gson.annotations.SerializedName;

public class ServiceOrderContractInfoJsonModel {
    @SerializedName("common")
    private Common mCommon = null;

    @SerializedName("data")
    private ContractInfo mContractInfo = null;

    public Common getCommon() {
        return mCommon;
    }

    public ContractInfo getContractInfo() {
        return mContractInfo;
    }
}
