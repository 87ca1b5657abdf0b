package com.zalrotix.geopop.sdk.core;

import android.content.Context;

/**
 * Carries the context the user's segments are loaded with.
 */
public class SegmentLoader {

    public Context context;
}
