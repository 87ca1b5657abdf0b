/*
 * Extends the Popinfo application with an in-memory debug flag that GeopopUtil.setDebag toggles;
 * onCreate only defers to the parent.
 */
package com.zalrotix.geopop.sdk;

import jp.quavalor.popinfo.sdk.PopinfoApplication;

public class GeopopApplication extends PopinfoApplication {

    private boolean debug = false;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return this.debug;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
