package auth;

import android.content.Context;

import com.ixvano.android.dpointsdk.tasks.OttResult;

/**
 * Resolves what an auth-check request sends as its {@code auth} value: the ID token of the
 * one-time-password login when the user holds one, else the value of the auth type to check.
 */
public class AuthTypeResolver {

    /** Auth types an auth check can ask for. */
    public enum AuthType {
        /** Authenticated (the affiliated card API's {@code AUTH_TYPE} "1"). */
        AUTH(apiresult.AuthType.AUTH.getValue());

        private final String value;

        AuthType(String value) {
            this.value = value;
        }

        /** @return the value sent to the server */
        public String getValue() {
            return value;
        }
    }

    private final Context mContext;

    /**
     * @param context any context
     */
    public AuthTypeResolver(Context context) {
        mContext = context;
    }

    /**
     * @param type the auth type to check
     * @return the one-time login's ID token when there is one, else the value of {@code type}
     */
    public String resolve(AuthType type) {
        String idToken = new OttResult().getIdToken(mContext);
        return idToken != null ? idToken : type.getValue();
    }
}
