/*
 * Holds one buffered Wi-Fi scan row; id is the table's row id, which WifiRecordDao.insert sets
 * after storing the row.
 */
package com.zalrotix.api.internal.data;

/**
 * One buffered Wi-Fi scan result.
 */
public class WifiRecord {

    public long id;
    public String ssid;
    public String bssid;
    public int level;
    public long timestamp;

    public WifiRecord(long id, String ssid, String bssid, int level, long timestamp) {
        this.id = id;
        this.ssid = ssid;
        this.bssid = bssid;
        this.level = level;
        this.timestamp = timestamp;
    }
}
