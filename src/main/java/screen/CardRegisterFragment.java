package screen;

import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;

import session.UserSession;

/**
 * The SDK web page of the card registration (with its guide for a real card, or the normal one).
 */
public class CardRegisterFragment extends BaseTabFragment {
    private static final String ARG = "arg";

    /**
     * @param isNormal true for the normal registration, false for the one with the guide
     * @return the page
     */
    public static CardRegisterFragment newInstance(boolean isNormal) {
        final CardRegisterFragment fragment = new CardRegisterFragment();
        final Bundle args = new Bundle();
        args.putBoolean(ARG, isNormal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    String getStartUrl(Context context) {
        return context.getString(requireArguments().getBoolean(ARG)
                ? byEnvironment(R.string.url_dpoint_user_registration, R.string.dev_url_dpoint_user_registration)
                : byEnvironment(R.string.url_registration_for_real_card, R.string.dev_url_registration_for_real_card),
                UserSession.getInstance() != null ? UserSession.getInstance().getStoreId() : "");
    }
}
