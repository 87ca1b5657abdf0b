/*
 * Checked exception carrying the message for a failed profile registration.
 */
package com.zalrotix.api.pushlib;

/**
 * プロファイル登録エラー
 */
public class RegisterProfileException extends Exception {
    public RegisterProfileException(String message) {
        super(message);
    }
}
