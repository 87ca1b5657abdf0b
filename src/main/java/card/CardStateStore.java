package card;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Card and login state of the points SDK user, kept in the SDK's preferences: the login kind
 * (one-time password or not), the club number, the card number with its kind, whether the
 * registration explanation was shown, and the web view user agent.
 */
public class CardStateStore {

    private static final String PREFS_NAME = "dpointsdk_card_state";
    private static final String KEY_OTP_AUTH = "otp_authentication";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_CLUB_NUMBER = "club_number";
    private static final String KEY_SAVED_CLUB_NUMBER = "saved_club_number";
    private static final String KEY_CARD_NUMBER = "card_number";
    private static final String KEY_CARD_NO_KIND = "card_no_kind";
    private static final String KEY_KIND_CODE = "kind_code";
    private static final String KEY_EXPLAIN_SHOWN = "explain_shown";
    private static final String KEY_USER_AGENT = "web_view_user_agent";

    private final SharedPreferences prefs;

    /**
     * @param context any context
     */
    public CardStateStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** @return true when the user logged in with a one-time password */
    public boolean isOtpAuthentication() {
        return prefs.getBoolean(KEY_OTP_AUTH, false);
    }

    /** Forgets the one-time password login, so the next update logs in again. */
    public void resetOtp() {
        prefs.edit().putBoolean(KEY_OTP_AUTH, false).putBoolean(KEY_LOGGED_IN, false).apply();
    }

    /** @return true while the user is logged in */
    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    /** @return true when a card number is held */
    public boolean isCardAlreadySet() {
        return !TextUtils.isEmpty(getCardNumber());
    }

    /** @return true until the registration explanation has been shown once */
    public boolean shouldShowExplain() {
        return !prefs.getBoolean(KEY_EXPLAIN_SHOWN, false);
    }

    /** @return the club number of the logged-in user, or null */
    public String getClubNumber() {
        return prefs.getString(KEY_CLUB_NUMBER, null);
    }

    /**
     * @param legacy true for the club number of the former club
     * @return the club number of the user
     */
    public String getClubNumber(boolean legacy) {
        if (legacy) {
            final session.UserSession current = session.UserSession.getInstance();
            return current != null ? current.getLegacyClubNumber() : null;
        }
        return getClubNumber();
    }

    /** @return the club number the card was saved with, or null */
    public String getSavedClubNumber() {
        return prefs.getString(KEY_SAVED_CLUB_NUMBER, null);
    }

    /** @return the card number, or null */
    public String getCardNumber() {
        return prefs.getString(KEY_CARD_NUMBER, null);
    }

    /** Removes the card number and its kind. */
    public void clearCardNumber() {
        prefs.edit().remove(KEY_CARD_NUMBER).remove(KEY_CARD_NO_KIND).apply();
    }

    /** @return the kind of the held card number, or null */
    public String getCardNoKind() {
        return prefs.getString(KEY_CARD_NO_KIND, null);
    }

    /** @return the kind code of the card, or null */
    public String getKindCode() {
        return prefs.getString(KEY_KIND_CODE, null);
    }

    /** Takes the kind of the held card number as the card's kind code. */
    public void updateCardKind() {
        prefs.edit().putString(KEY_KIND_CODE, getCardNoKind()).apply();
    }

    /** Forgets the account: login, club numbers and card. */
    public void resetAccount() {
        prefs.edit().remove(KEY_OTP_AUTH).remove(KEY_LOGGED_IN).remove(KEY_CLUB_NUMBER)
                .remove(KEY_SAVED_CLUB_NUMBER).remove(KEY_CARD_NUMBER).remove(KEY_CARD_NO_KIND)
                .remove(KEY_KIND_CODE).apply();
    }

    /** @param userAgent the user agent the SDK's web views use */
    public void setWebViewUserAgent(String userAgent) {
        prefs.edit().putString(KEY_USER_AGENT, userAgent).apply();
    }

    /**
     * Stores the card number and its kind.
     *
     * @param cardNumber the card number
     * @param cardNoKind its {@code RegistrationKind} code
     */
    public void setCardNumber(String cardNumber, String cardNoKind) {
        prefs.edit().putString(KEY_CARD_NUMBER, cardNumber).putString(KEY_CARD_NO_KIND, cardNoKind).apply();
    }

    /** @param cardNoKind the {@code RegistrationKind} code of the held card number */
    public void setCardNoKind(String cardNoKind) {
        prefs.edit().putString(KEY_CARD_NO_KIND, cardNoKind).apply();
    }

    /** @param clubNumber the club number of the logged-in user */
    public void setClubNumber(String clubNumber) {
        prefs.edit().putString(KEY_CLUB_NUMBER, clubNumber).apply();
    }

    /** Takes the current club number as the one the card is saved with, after it changed. */
    public void onCardNumberChanged() {
        prefs.edit().putString(KEY_SAVED_CLUB_NUMBER, getClubNumber()).apply();
    }

    /** Records that the card's explanation was shown. */
    public void setExplainShown() {
        prefs.edit().putBoolean(KEY_EXPLAIN_SHOWN, true).apply();
    }

    /** Records a successful one-time token check: the user is logged in. */
    public void applyOttSuccess() {
        prefs.edit().putBoolean(KEY_LOGGED_IN, true).apply();
    }
}
