/*
 * Checked exception that registerLINEUser's task reports when the registration request fails.
 */
package com.zalrotix.api.pushlib;

public class LINEUserRegisterTaskRegisterErrorException extends Exception {
    public LINEUserRegisterTaskRegisterErrorException(String detailMessage) {
        super(detailMessage);
    }
}
