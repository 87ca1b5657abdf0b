package com.zalrotix.api.internal.util;

/**
 * Hands a value from a callback thread to the waiting thread.
 */
public class ResultHolder {

    private volatile Object value;

    public void set(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
