// Stand-in for the FeliCa chip service: com.felicanetworks.mfc.AppInfo.
package com.felicanetworks.mfc;

/** The app that holds the chip. */
public class AppInfo {
    private final int pid;

    public AppInfo(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }
}
