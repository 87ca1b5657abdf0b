package fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.CardCoachingActivity;
import com.ixvano.android.dpointsdk.session.AppSession;
import com.ixvano.android.dpointsdk.view.CardBackgroundView;
import com.ixvano.android.dpointsdk.view.CardTopView;
import com.ixvano.android.dpointsdk.view.CardView;

import app.util.AppLogger;
import constant.PointUpdateReason;
import model.CardState;
import session.UserSession;

/**
 * The points card: the card top (points, limit) on a card that slides in, is swiped down to close,
 * and keeps the screen bright for the keep time. The first time the card is shown, the coaching
 * overlay explains it.
 */
public class CardFragment extends Fragment implements CardView.CardViewListener, CardTopView.CardTopListener {
    private static final String TAG = CardFragment.class.getSimpleName();
    private static final String ARG_KEEP_TIME = "keep_time";
    private static final String ARG_VERTICAL_ONLY = "vertical_only";
    /** The host app's limit release, started by the card's key icon. */
    private static final String LIMIT_RELEASE_SERVICE = "com.ixvano.android.dpoint.service.LimitReleaseTaskService";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable brightnessRestore = new Runnable() {
        @Override
        public void run() {
            setBright(false);
        }
    };
    private CardBackgroundView background;
    private CardView cardView;
    private CardTopView topView;
    /** True until the show animation has ended and while the card hides. */
    private boolean animating = true;

    /**
     * @param keepTime       seconds the screen is kept bright
     * @param isVerticalOnly whether the card stays in portrait
     * @return the card
     */
    public static CardFragment newInstance(int keepTime, boolean isVerticalOnly) {
        final Bundle args = new Bundle();
        args.putInt(ARG_KEEP_TIME, keepTime);
        args.putBoolean(ARG_VERTICAL_ONLY, isVerticalOnly);
        final CardFragment fragment = new CardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdk_fragment_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        background = view.findViewById(R.id.rl_card_background);
        cardView = view.findViewById(R.id.card_view);
        topView = view.findViewById(R.id.card_top_view);
        cardView.setScaledDensity(getResources().getDisplayMetrics().scaledDensity);
        cardView.setOnCardViewListener(this);
        topView.setCallbacks(this);
        topView.updateState(PointUpdateReason.getCurrentReason(), null);
        if (requireArguments().getBoolean(ARG_VERTICAL_ONLY)) {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        background.startShowAnimation(this, null);
        setBright(true);
        handler.postDelayed(brightnessRestore, requireArguments().getInt(ARG_KEEP_TIME) * 1000L);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(brightnessRestore);
        topView.cancelRequests();
        super.onDestroyView();
    }

    private void setBright(boolean bright) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = bright ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
        if (bright) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Called by the card background when the card has slid in: the card takes touches, the limit
     * icon animates, and the coaching is shown if it never was.
     */
    public void onShowAnimationEnd() {
        animating = false;
        topView.enableLimitAnimation();
        final AppSession session = AppSession.getInstance();
        if (session != null && !session.getSettings().isCardCoachingShown()) {
            startCoaching();
        }
    }

    /** Shows the coaching overlay over the card, placed by the card's position and width. */
    private void startCoaching() {
        final int[] location = new int[2];
        cardView.getLocationOnScreen(location);
        final Intent intent = new Intent(requireContext(), CardCoachingActivity.class);
        intent.putExtra("key_card_margin_top_size", location[1]);
        intent.putExtra("key_card_width_size", cardView.getWidth());
        startActivity(intent);
    }

    @Override
    public void onSwipeDown() {
        animating = true;
        background.hideCard(true);
    }

    @Override
    public boolean shouldIntercept() {
        return animating;
    }

    @Override
    public void onTouchUp() {
        AppLogger.debug(TAG, "a touch was held back while the card moves");
    }

    @Override
    public boolean isClubMember() {
        final UserSession session = UserSession.getInstance();
        return session != null && session.getCardStateStore().isLoggedIn();
    }

    /**
     * The point or login area was tapped: without a club login the card registration starts;
     * otherwise the points are updated.
     */
    @Override
    public void onMessageClick() {
        final UserSession session = UserSession.getInstance();
        if (session == null) {
            return;
        }
        if (topView.getCurrentState() == CardState.INVALID) {
            session.registerCard();
        } else {
            session.requestUpdate(true, true, false, true);
        }
    }

    /** The key icon was tapped: the host app releases the point use limit for a while. */
    @Override
    public void onLimitIconClick(CardState pointState) {
        if (pointState == null || !pointState.isLimitIconEnabled()) {
            return;
        }
        final Context context = requireContext();
        context.startService(new Intent().setClassName(context, LIMIT_RELEASE_SERVICE));
    }

    /** The acceptance mark was tapped: the coaching explains the card again. */
    @Override
    public void onAcceptanceMarkClick() {
        startCoaching();
    }
}
