package constants;

/**
 * Intent extra keys shared by the screens.
 */
public final class IntentExtraKeys {

    /** A string that tells a pending start-up intent apart (PendingIntentData). */
    public static final String EXTRA_STRING = "EXTRA_STRING";

    private IntentExtraKeys() {
    }
}
