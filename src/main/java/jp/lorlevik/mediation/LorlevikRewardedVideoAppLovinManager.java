/*
 * A shared singleton forwards the child-directed and under-age-of-consent flags to
 * AppLovinPrivacySettings through an IDependency, and tests can build their own instances with
 * stubs. The age-restricted flag is rewritten on every call. Consent is only ever set to false,
 * and that is remembered afterwards.
 */
package jp.lorlevik.mediation;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.applovin.sdk.AppLovinPrivacySettings;

import jp.lorlevik.fluctsdk.LorlevikInternalLog;

@SuppressWarnings("WeakerAccess")
class LorlevikRewardedVideoAppLovinManager {

    private static final String TAG = "LorlevikRewardedVideoAppLovinManager";

    /**
     * Created once when the class loads; getInstance always returns this same object, so its state
     * is shared by every ad created through the public constructor.
     */
    private static final LorlevikRewardedVideoAppLovinManager instance = new LorlevikRewardedVideoAppLovinManager(new IDependency() {
        @Override public void logDebug(String message) {
            LorlevikInternalLog.d(TAG, message);
        }

        @Override
        public void setIsAgeRestrictedUser(Context context, boolean isAgeRestrictedUser) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(isAgeRestrictedUser, context);
        }

        @Override
        public void setHasUserConsent(Context context, boolean hasUserConsent) {
            AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
        }
    });

    private final IDependency dependencies;
    /**
     * Becomes true the first time consent is set to false and is never cleared.
     */
    private boolean userConsentFlagAlreadyDefined;

    @VisibleForTesting
    interface IDependency {

        void logDebug(String message);
        void setIsAgeRestrictedUser(Context context, boolean isAgeRestrictedUser);
        void setHasUserConsent(Context context, boolean hasUserConsent);
    }

    LorlevikRewardedVideoAppLovinManager(IDependency dependencies) {
        this.userConsentFlagAlreadyDefined = false;
        this.dependencies = dependencies;
    }

    static LorlevikRewardedVideoAppLovinManager getInstance() {
        return instance;
    }

    void setChildDirectedTreatmentRequired(Context context, boolean isChildDirected) {
        // Passes the value straight through on every call, so a later false call undoes an earlier
        // true one.
        dependencies.setIsAgeRestrictedUser(context, isChildDirected);
    }

    void setUnderAgeOfConsentIfCan(Context context, boolean isUnderAgeOfConsent) {

        // Only a true flag changes AppLovin state, by setting user consent to false. A later false
        // flag cannot undo this and is only logged, and a false flag before any true one does
        // nothing. For example, the calls false, true, false produce one consent call and one log
        // line.
        if (isUnderAgeOfConsent) {
            dependencies.setHasUserConsent(context, false);
            userConsentFlagAlreadyDefined = true;
        } else if (userConsentFlagAlreadyDefined) {
            dependencies.logDebug("AppLovin is can't reset `isUnderAgeOfConsent` flag.");
        }
    }
}
