package com.ixvano.android.marketingsdk.enumerate;

/**
 *  Define the processes executed when acquiring Mission.
 * 
 */
 public enum MissionGetType {
    /**
     * ALL and ALL_FORCE_UPDATE send the same kind "2" and differ only in whether the request is
     * made just the first time.
     */
    STATUS_ONLY("1", false),
    //ミッション情報一覧の取得
    ALL("2", true),
    //最新のミッション情報一覧の取得
    ALL_FORCE_UPDATE ("2", false)
    ;

    /** Do not change this. */
    private String mGetKind;

    /** If false, force request to server */
    private boolean mIsRequestOnlyWhenFirstTime;

    /** Do not change this. */
    MissionGetType(String getKindParam, boolean isRequestOnlyWhenFirstTime) {
        mGetKind = getKindParam;
        mIsRequestOnlyWhenFirstTime = isRequestOnlyWhenFirstTime;
    }

    public String getGetKind() {
        return mGetKind;
    }

    public boolean isRequestOnlyWhenFirstTime() {
        return mIsRequestOnlyWhenFirstTime;
    }
}
