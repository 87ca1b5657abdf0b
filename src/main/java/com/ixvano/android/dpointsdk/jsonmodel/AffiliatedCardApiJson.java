/*
 * Base Gson model for an affiliated-card API response: it holds the shared CS_RESULT block, while
 * each subclass supplies its own card-specific info block.
 */
package com.ixvano.android.dpointsdk.jsonmodel;

import com.google.gson.annotations.SerializedName;

/**
 * 提携カードの情報の取得 APIレスポンスのjsonの親クラス
 *
 */
public abstract class AffiliatedCardApiJson {
    @SerializedName("CS_RESULT")
    private AffiliatedCardApiResult mResult = null;

    /**
     * @return 実際の提携カード情報
     */
    public abstract AffiliatedCardResponseInfo getAffiliatedCardResponseInfo();

    /**
     * @return 実行結果
     */
    public AffiliatedCardApiResult getResult() {
        return mResult;
    }

    /**
     * @return 結果メッセージ以外の取り出し可能な値が有効かどうか
     */
    public boolean isValid() {
        // Short-circuits in order, so the info accessor is only reached once the result block is
        // non-null and valid.
        return mResult != null && mResult.isValid() && getAffiliatedCardResponseInfo() != null && getAffiliatedCardResponseInfo().isValid();
    }
}
