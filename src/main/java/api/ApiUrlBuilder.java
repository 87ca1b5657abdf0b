package api;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

import session.UserSession;

/**
 * URLs of the SDK's downloadable content on the production or the test servers.
 */
public class ApiUrlBuilder {

    private final boolean testServer;

    /** @param testServer true for the test servers ({@code UserSession.getEnvironment()}) */
    public ApiUrlBuilder(boolean testServer) {
        this.testServer = testServer;
    }

    /** @return URL of the default card animation, or null while no SDK session runs */
    public String getGifUrl() {
        UserSession session = UserSession.getInstance();
        Context context = session != null ? session.getContext() : null;
        if (context == null) {
            return null;
        }
        return context.getString(testServer ? R.string.dpointsdk_default_card_gif_dev_url
                : R.string.dpointsdk_default_card_gif_url);
    }
}
