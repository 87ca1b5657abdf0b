/*
 * Checked exception that carries only a detail message.
 */
package com.zalrotix.api.pushlib;

public class FetchProfileException extends Exception {
    public FetchProfileException(String detailMessage) {
        super(detailMessage);
    }
}
