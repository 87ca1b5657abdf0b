package identification;

/**
 * Screen a receipt-related login was started from; tells the login screen where to return.
 */
public enum LoginSource {
    /** Login started from the receipt setting screen. */
    RECEIPT_SETTING_LOGIN,
    /** Login started from the receipt permission dialog. */
    RECEIPT_PERMISSION_LOGIN
}
