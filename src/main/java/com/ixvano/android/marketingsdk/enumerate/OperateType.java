/*
 * Two operation kinds: activation and achievement; no values attached.
 */
package com.ixvano.android.marketingsdk.enumerate;

public enum OperateType {

    ACTIVATION,         // 有効化

    ACHIEVEMENT,        // 達成

}
