package com.ixvano.android.marketingsdk.enumerate;

import android.util.Log;

import app.mission.Logger;

/**
 * 	It is Enumerate Class. RequestType is initialed request type.
 */
public enum RequestType {
	/** 常に最新の情報を通信してMission/Stampデータを更新する */
    ForceAll(0), // note : 常に最新の情報を通信してMission/Stampデータを更新する

    /** Stampのみ最新の情報を通信して永続領域を更新する */
    ForceStamp(1), // note : Stampのみ最新の情報を通信して永続領域を更新する

    /** Missionのみ最新の情報を通信して永続領域を更新する */
    ForceMission(2), // note : Missionのみ最新の情報を通信して永続領域を更新する

    /** 最新の情報を通信して情報を更新する訳ではなくStamp・Mission共に永続領域から取得する */
    NotForce(3); // note : 最新の情報を通信して情報を更新する訳ではなくStamp・Mission共に永続領域から取得する

    private static final String TAG = "RequestType";

    private final int value;

    /**
     * Codes 0 to 3 are fixed per constant and matched by value, not by ordinal.
     */
    RequestType(int value) {
    	this.value = value;
    }
    
    public int getValue() {
		return this.value;
	}
    
    /**
     * This int overload sits beside the built-in valueOf(String); it returns null and logs for
     * codes outside 0 to 3.
     */
    public static RequestType valueOf(int code) {
    	for (RequestType type : RequestType.values()) {
    		if (type.getValue() == code) {
    			return type;
    		}
    	}
    	Logger.log(TAG, Log.WARN, "unknown value: " + code);
		return null;
    }
}
