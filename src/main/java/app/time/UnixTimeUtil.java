package app.time;

import java.util.Date;

public class UnixTimeUtil {

    /**
     * UnixTime(秒) を Date に変換する
     *
     * @param unixTime UnixTime(秒)
     * @return Date
     */
    public static Date fromEpochSeconds(long unixTime) {
        return new Date(unixTime * 1000L);
    }

    /**
     * Date を UnixTime(秒) に変換する
     *
     * @param date Date
     * @return UnixTime(秒)
     */
    public static long toEpochSeconds(Date date) {
        // Truncates toward zero: 1,999 ms gives 1 s, and -1,500 ms gives -1 s.
        return date.getTime() / 1000L;
    }

}
