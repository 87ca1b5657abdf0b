package checker;

import com.ixvano.android.dpoint.enumerate.UpperLimitType;

/**
 * Checks of the term and the upper limits of a point-back mission.
 */
public final class DateRangeChecker {

    private DateRangeChecker() {
    }

    /**
     * @param endTermMillis end of the term in epoch milliseconds; null when it could not be read
     * @param now           the instant to judge, in epoch milliseconds
     * @return whether the term has not ended at {@code now}; false when the end is unknown
     */
    public static boolean isWithinEndTerm(final Long endTermMillis, final long now) {
        return endTermMillis != null && now <= endTermMillis;
    }

    /**
     * @param totalPoint    {@link UpperLimitType} value of the total point limit
     * @param perUserPoint  {@link UpperLimitType} value of the per-user point limit
     * @param perUserNumber {@link UpperLimitType} value of the per-user count limit
     * @return whether none of the three limits has been exceeded
     */
    public static boolean isWithinUpperLimits(final int totalPoint, final int perUserPoint, final int perUserNumber) {
        final int notExceeded = UpperLimitType.NOT_EXCEEDED.getValue();
        return totalPoint == notExceeded && perUserPoint == notExceeded && perUserNumber == notExceeded;
    }
}
