package app.mission;

import android.text.TextUtils;

import com.ixvano.android.marketingsdk.enumerate.OperateType;

import java.util.Objects;

/**
 * Compares app versions for the content version range of a mission.
 */
public final class VersionComparator {

    private VersionComparator() {
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is after "1.9"); missing parts
     * count as 0. An unset version on either side sets no bound and compares as equal.
     *
     * @return negative, 0 or positive as version1 is before, equal to or after version2
     */
    public static int compareVersions(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return 0;
        }
        final String[] parts1 = version1.split("\\.");
        final String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            final long p1 = i < parts1.length ? number(parts1[i]) : 0;
            final long p2 = i < parts2.length ? number(parts2[i]) : 0;
            if (p1 != p2) {
                return p1 < p2 ? -1 : 1;
            }
        }
        return 0;
    }

    /** Leading digits of a version part ("3-beta" is 3, none is 0). */
    private static long number(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /**
     * Identifies one operation of a mission: operate kind, operate type and mission id.
     */
    public static final class ActionKey {
        /** Operate kind. */
        public final String key;
        public final OperateType operateType;
        public final String missionId;

        public ActionKey(String key, OperateType operateType, String missionId) {
            this.key = key;
            this.operateType = operateType;
            this.missionId = missionId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ActionKey)) {
                return false;
            }
            final ActionKey other = (ActionKey) o;
            return Objects.equals(key, other.key) && operateType == other.operateType
                    && Objects.equals(missionId, other.missionId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key, operateType, missionId);
        }
    }
}
