/*
 * Three-way login state: not logged in, or logged in through either the normal member app or the
 * business premium member app.
 */
package com.ixvano.android.dpointsdk.localinterface;

/**
 * dポイントクラブアプリのログイン状態を示すenum文字列
 *
 */
public enum DpointClubLoginStatus {
    NON_LOGIN, // ログインしていない
    LOGIN_WITH_NORMAL_MEMBER, // 通常会員用アプリでログイン中
    LOGIN_WITH_BUSINESS_PREMIUM_MEMBER, // ビジネスプレミアム会員用でログイン中
}
