/*
 * Describes one applicable condition stored as four raw JSON numbers. The trigger, kind and number
 * limit are mapped to enums through their fromValue methods on each read, while the judge value
 * stays a plain Long.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.ixvano.android.dpoint.enumerate.JudgeKind;
import com.ixvano.android.dpoint.enumerate.JudgeTrigger;
import com.ixvano.android.dpoint.enumerate.NumberLimit;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ApplicableCondition implements Serializable {
    @SerializedName("judgeTrigger")
    private Integer mJudgeTrigger;
    @SerializedName("judgeKind")
    private Integer mJudgeKind;
    @SerializedName("judgeValue")
    private Long mJudgeValue;
    @SerializedName("numberLimit")
    private Integer mNumberLimit;

    /**
     * 判定種類
     *
     * @return 判定種類
     */
    public JudgeKind getJudgeKind() {
        return JudgeKind.fromValue(mJudgeKind);
    }

    /**
     * 判定対象
     *
     * @return 判定対象
     */
    public JudgeTrigger getJudgeTrigger() {
        return JudgeTrigger.fromValue(mJudgeTrigger);
    }

    /**
     * 判定値
     *
     * @return 判定値
     */
    public Long getJudgeValue() {
        return mJudgeValue;
    }

    /**
     * 付与回数制限
     *
     * @return 付与回数制限
     */
    public NumberLimit getNumberLimit() {
        return NumberLimit.fromValue(mNumberLimit);
    }

    /**
     * 取得した値に不備がないか判定します。<br>
     *
     * @return 不備がない場合はtrue、ある場合はfalse
     */
    public boolean isValid() {
        // Valid only when all four getters return non-null. A missing key makes it invalid, and so
        // does any enum code for which fromValue yields null.
        return !(getJudgeTrigger() == null || getJudgeKind() == null || getJudgeValue() == null
                || getNumberLimit() == null);
    }
}
