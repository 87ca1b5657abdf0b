/*
 * Stand-in for the FIVE ad SDK, under the obfuscated package r3 its callers name (not served by Maven Central).
 * Only the members the Lorlevik FIVE adapter calls. Every load answers a no-fill error.
 */
package r3;

/**
 * Error codes, with their numbers in value.
 */
public enum e_2 {
    NETWORK_ERROR(1),
    NO_CACHED_AD(2),
    NO_FILL(3),
    BAD_APP_ID(4),
    STORAGE_ERROR(5),
    INTERNAL_ERROR(6),
    INVALID_STATE(7);

    public final int value;

    e_2(int value) {
        this.value = value;
    }
}
