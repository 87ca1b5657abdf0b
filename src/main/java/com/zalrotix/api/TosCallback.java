/*
 * Callback that reports the outcome of obtaining a terms-of-service agreement, with its version.
 */
package com.zalrotix.api;

/**
 * 利用規約の合意を取得したときのコールバック
 */
public interface TosCallback {

    void onComplete(final String version);

    void onFail();
}
