/*
 * Shows the card's usage-limit row, with its limit text, key mark, release button, border,
 * animation and unlock countdown. updateResult records a reason and a show flag in a
 * ViewStateHolder, then refresh rebuilds everything from the resulting PointInfoState. Each
 * refresh stops the running countdown and animator, binds every view, restarts the countdown if it
 * is visible, and starts the state's animator on the release button. When the countdown ends, the
 * view starts PointInfoDownloadService and refreshes with no reason. The constructor runs one
 * update before any listener exists, using CLUB_NUMBER_CHANGED when the current and saved club
 * numbers differ.
 */
package com.ixvano.android.dpointsdk.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamanager.PointFormatter;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;
import com.ixvano.android.dpointsdk.session.AppSession;
import constant.PointUpdateReason;
import com.ixvano.android.dpointsdk.state.PointInfoState;
import com.ixvano.android.dpointsdk.viewstate.ViewStateHolder;

/**
 * 하단 이용 한도 설정에서 동적으로 변경이 되는 요소를 관리하기 위한 뷰 그룹.
 * 카운트다운이 끝나면 포인트 정보 다운로드 서비스를 시작하고 상태를 갱신한다.
 * 외부에서의 상태 변경은 이 View 그룹의 updateResult()를 호출하여 수행한다.
 */
public class HorizontalCardUsageLimitView extends LinearLayout implements CountdownTimer.CountdownListener {
    private final ViewStateHolder viewState = new ViewStateHolder();
    /**
     * Calls back onCountdownFinished on this view when the countdown reaches its end.
     */
    private final CountdownTimer countdown = new CountdownTimer(this);

    private Context context;
    private LinearLayout limitSettingArea;
    private ImageView releaseButton;
    private ImageView releaseBorderButton;
    private TextView limitSettingText;
    private ImageView keyMark;
    private TextView unlockCountdown;
    private UsageLimitListener callbacks;
    /**
     * The last animator started, kept so that stopAnimation can cancel it.
     */
    private Animator rotateAnimator;

    public HorizontalCardUsageLimitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    @Override
    public void onCountdownFinished() {
        Context context = getContext();
        Intent intent = new Intent(context, PointInfoDownloadService.class);
        context.startService(intent);
        // A null reason and a null flag make updateResult read the show flag from the listener
        // again.
        updateResult(null, null);
    }

    private void showCountdown() {
        // The countdown runs only when bindView made it visible, so states that hide it never
        // tick.
        if (unlockCountdown.getVisibility() != View.VISIBLE) {
            return;
        }

        // The release time comes from the session's usage limit, and the timer writes its text
        // into unlockCountdown.
        countdown.start(AppSession.getInstance().getUsageLimit().getReleaseTime(), unlockCountdown);
    }

    /**
     * 재생할 애니메이션이 존재한다면 start()하고 애니메이션을 멤버 변수로 잡아 둔다.
     *
     * @param state 현재 상태
     */
    private void playAnimation(@Nullable PointInfoState state) {
        if (state == null || getContext() == null) return;

        Animator animator = state.getAnimator(getContext());
        startAnimator(animator);
    }

    private void startAnimator(@Nullable Animator anim) {
        if (anim == null) return;
        // release button animation 구현
        anim.setTarget(releaseButton);
        anim.start();

        rotateAnimator = anim;
    }

    /**
     * refresh calls this first, so only one countdown and one animator run at a time.
     */
    private void stopAnimation() {
        countdown.stop();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            // Cancelling leaves the button at its mid-animation angle, so the rotation is reset to
            // 0.
            releaseButton.setRotation(0);
        }
    }

    @Nullable
    private PointUpdateReason getInitialResultCode() {
        DataManager dataManager = AppSession.getInstance().getDataManager();
        if (dataManager == null) {
            return null;
        }
        // Different current and saved club numbers give CLUB_NUMBER_CHANGED; equal numbers, or no
        // data manager, give null.
        if (!TextUtils.equals(dataManager.getClubNumber(false), dataManager.getSavedClubNumber())) {
            return PointUpdateReason.CLUB_NUMBER_CHANGED;
        }
        return null;
    }

    private void bindView(@NonNull DataManager manager, @NonNull PointInfoState state) {
        // A formatter is built on each bind from the current manager for the limit text.
        PointFormatter formatter = new PointFormatter(manager, context);

        limitSettingArea.setVisibility(state.getLimitSettingVisibility());
        limitSettingText.setText(state.getLimitSettingText(formatter));
        limitSettingText.setTextColor(state.getLimitSettingTextColor(context));
        limitSettingText.requestLayout();
        keyMark.setImageDrawable(state.getKeyMarkDrawable(context));
        releaseButton.setEnabled(state.isReleaseEnabled());
        releaseButton.setImageDrawable(state.getReleaseButtonDrawable(context));
        releaseBorderButton.setVisibility(state.getReleaseBorderVisibility());
        unlockCountdown.setVisibility(state.getCountdownVisibility());

    }

    private void refresh() {
        PointInfoState state = viewState.getState();
        if (state == null) {
            return;
        }
        AppSession session = AppSession.getInstance();
        DataManager manager = session.getDataManager();
        stopAnimation();

        bindView(manager, state);

        showCountdown();

        playAnimation(state);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_renewal_card_bottom_layout, this, true);
        this.context = context;
        limitSettingArea = view.findViewById(R.id.ll_horizontal_card_limit_setting_area);
        limitSettingText = view.findViewById(R.id.tv_horizontal_card_limit_setting);
        releaseButton = view.findViewById(R.id.iv_horizontal_card_release_button);
        releaseBorderButton = view.findViewById(R.id.iv_horizontal_card_release_border_button);
        keyMark = view.findViewById(R.id.iv_horizontal_card_key_mark);
        unlockCountdown = view.findViewById(R.id.tv_horizontal_card_unlock_countdown);
        view.findViewById(R.id.fl_horizontal_card_limit_release_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before the release area is tapped, because it is called
                // here without a null check.
                callbacks.onReleaseClick(viewState.getState());
            }
        });

        view.findViewById(R.id.iv_horizontal_card_glass).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onGlassClick();
                }
            }
        });
        PointUpdateReason initialStatus = getInitialResultCode();
        // callbacks is still null during construction, so the initial show flag resolves to false.
        updateResult(initialStatus, null);
    }

    public void updateResult(@Nullable PointUpdateReason code, @Nullable Boolean isShow) {
        if (isShow == null) {
            // A null flag means the listener is asked; with no listener, false is used.
            isShow = callbacks != null && callbacks.isChecked();
        }
        // The timestamp uses elapsedRealtime, which wall-clock changes do not affect.
        viewState.update(code, SystemClock.elapsedRealtime(), isShow);
        refresh();
    }

    public void setCallbacks(@NonNull UsageLimitListener listener) {
        this.callbacks = listener;
    }

    public interface UsageLimitListener {
        void onReleaseClick(@NonNull PointInfoState state);

        void onGlassClick();

        boolean isChecked();
    }
}
