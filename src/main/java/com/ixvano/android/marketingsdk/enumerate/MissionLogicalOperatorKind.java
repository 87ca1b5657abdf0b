/*
 * Four constants; OTHER stands for a kind that could not be identified.
 */
package com.ixvano.android.marketingsdk.enumerate;

public enum MissionLogicalOperatorKind {

    SINGLE,

    AND,

    OR,

    OTHER,              // ミッション詳細 return 時、不明の場合

}
