/*
 * Holds a single operation kind string, set once in the constructor and compared by value.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * ミッション操作情報
 *
 */
public class MissionOperate {

    /**
     * 動作種別
     */
    @SerializedName(value = "operateKind")
    private String mOperateKind;

    /**
     * コンストラクタ
     *
     * @param kind 動作種別
     */
    public MissionOperate(final String kind) {
        mOperateKind = kind;
    }

    /**
     * オペレーションKINDの取得.
     *
     * @return オペレーションKIND
     */
    public String getOperateKind() {
        return mOperateKind;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // MissionOperate; null is rejected too.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final MissionOperate that = (MissionOperate) o;
        return Objects.equals(mOperateKind, that.mOperateKind);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the kind in an array, so a null kind still hashes without throwing.
        return Objects.hash(mOperateKind);
    }
}
