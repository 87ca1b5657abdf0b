/*
 * Checked exception that registerDeviceToken's task reports when the registration request fails.
 */
package com.zalrotix.api.pushlib;

public class RegisterDeviceTokenException extends Exception {
    public RegisterDeviceTokenException(String detailMessage) {
        super(detailMessage);
    }
}
