/*
 * Stand-in for the Lorlevik mediation SDK (not served): its small helpers.
 */
package jp.lorlevik.fluctsdk;

/**
 * Helpers shared by the adapters.
 */
public final class LorlevikUtils {
    private LorlevikUtils() {
    }

    /** Null-safe equality: both null, or a.equals(b). */
    public static boolean objectsEquals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
