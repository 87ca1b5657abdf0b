package com.zalrotix.api.internal.data;

/**
 * The cached genre list of one target type, as JSON.
 */
public class CacheRecord {

    public int targetType;

    public String json;
}
