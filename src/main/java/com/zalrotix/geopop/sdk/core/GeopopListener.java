package com.zalrotix.geopop.sdk.core;

/**
 * Where the ECA engine sends its debug log and its local pushes.
 *
 * @param <T> The notification type.
 */
public interface GeopopListener<T> {

    void log(String message);

    void sendLocalPush(T notification);
}
