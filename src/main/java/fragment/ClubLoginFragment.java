/*
 * Shows the club login page with two buttons that hand control to the hosting activity. One starts
 * identification in the normal club login mode, and the other reports the login as aborted. The
 * fragment holds no state of its own.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.BaseLoginActivity;

import listener.LoginResultListener;
import constant.ClubLoginMode;

/**
 * The points club login page of a login screen: "Log in" opens the identification page
 * ({@link BaseLoginActivity#startIdentification(ClubLoginMode)}), "Close" leaves the login
 * ({@link LoginResultListener#onLoginAborted()}).
 */
public class ClubLoginFragment extends Fragment {

    /** @return the page */
    public static ClubLoginFragment newInstance() {
        return new ClubLoginFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.sdk_fragment_club_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_club_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast runs only after instanceof, which is also false for a null activity
                // after a detach; other hosts ignore the tap.
                if (getActivity() instanceof BaseLoginActivity) {
                    ((BaseLoginActivity) getActivity()).startIdentification(ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL);
                }
            }
        });
        view.findViewById(R.id.btn_club_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard: a host that is not a LoginResultListener gets no abort, and the page
                // stays.
                if (getActivity() instanceof LoginResultListener) {
                    ((LoginResultListener) getActivity()).onLoginAborted();
                }
            }
        });
    }
}
