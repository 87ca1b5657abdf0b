/*
 * Two server kinds: the reward server and the store recommendation server.
 */
package com.ixvano.android.marketingsdk.enumerate;

 public enum ServerType {
    REWARD,      // 景品サーバ

    RECOMMEND    // 店舗おすすめサーバ

}
