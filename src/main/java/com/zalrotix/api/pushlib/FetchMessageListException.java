/*
 * Checked exception that fetchMessageList's task reports when the request fails.
 */
package com.zalrotix.api.pushlib;

public class FetchMessageListException extends Exception {
    public FetchMessageListException(String detailMessage) {
        super(detailMessage);
    }
}
