/*
 * Checked exception carrying the message for a failed user ID registration.
 */
package com.zalrotix.api.pushlib;

/**
 * ユーザID登録が失敗した時のエラー
 */
public class RegisterProfileUserIdException extends Exception {
    public RegisterProfileUserIdException(String message) {
        super(message);
    }
}
