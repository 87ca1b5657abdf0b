/*
 * Card header that inflates view_card_top, keeps the current point state in a CardStateHolder and
 * maps it onto the point and limit sections. updateState records a reason, a timestamp and a
 * membership flag, then updateView stops the running countdown and animation, binds both sections,
 * restarts the unlock countdown when its text is visible and plays the status animation once
 * enabled. Clicks go to the CardTopListener from setCallbacks. As the presenter's countdown
 * listener, updatePointInfo starts PointInfoDownloadService. Construction already runs
 * updateState, before any listener is set.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.service.DpointClubInfoUpdateService;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;
import com.ixvano.android.dpointsdk.session.AppSession;

import card.CardStateStore;
import data.CardTopResources;

import model.CardState;
import constant.PointUpdateReason;

import holder.CardStateHolder;

import app.util.AppLogger;

import session.UserSession;

public class CardTopView extends LinearLayout implements CardTopPresenter.CountdownListener {

    private static final String logTag = CardTopView.class.getSimpleName();

    private CardTopListener listener;

    private RelativeLayout pointTitleLayout;

    private LinearLayout messageLayout;

    private ImageView errorIcon;

    private FrameLayout realityCheckedMark;

    private TextView messageText;

    private TextView pointText;

    private TextView pointUnitText;

    private LinearLayout emptyLayout;

    /**
     * Current point state, read by click handlers, enableLimitAnimation and getCurrentState.
     */
    private final CardStateHolder stateStore = new CardStateHolder();

    /**
     * The presenter reports countdown events back to this view.
     */
    private final CardTopPresenter presenter = new CardTopPresenter(this);

    // ポイント上限超過関連
    private FrameLayout pointLimitLayout;

    private LinearLayout limitPointLayout;

    private TextView pointValueText;

    private TextView limitDescriptionText;

    private ImageView limitIcon;

    private ImageView limitStatusIcon;

    private TextView unlockCountdownText;

    /**
     * Stays false until enableLimitAnimation, so state changes before then show no status
     * animation.
     */
    private boolean limitAnimationEnabled;

    /**
     * Last animator started, kept so stopAnimator can cancel it.
     */
    private Animator limitAnimator;

    public CardTopView(Context context) {
        super(context);
        initView(context);
    }

    public CardTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初期状態の取得
     *
     * @return 初期状態
     */
    private PointUpdateReason getInitialResultCode() {
        // No store means no initial reason.
        CardStateStore store = UserSession.getInstance().getCardStateStore();
        if (store == null) {
            return null;
        }
        final String current = store.getClubNumber(false);
        final String stored = store.getSavedClubNumber();
        // TextUtils.equals treats two nulls as equal; a current number "A" with no saved number
        // gives CLUB_NUMBER_CHANGED.
        if (TextUtils.equals(current, stored)) {
            return null;
        }
        return PointUpdateReason.CLUB_NUMBER_CHANGED;
    }

    /**
     * ポイント状態アイコンクリック通知
     */
    private void notifyLimitIconClick() {
        AppLogger.info(logTag, "onLimitIconClick");
        // Reads the field once so the null check and the call use the same listener.
        final CardTopListener current = listener;
        if (current != null) {
            current.onLimitIconClick(stateStore.getState());
        }
    }

    /**
     * メッセージクリック通知
     */
    private void notifyMessageClick() {
        AppLogger.info(logTag, "onMessageClick");
        final CardTopListener current = listener;
        if (current != null) {
            current.onMessageClick();
        }
    }

    /**
     * ポイント処理情報
     */
    @Override
    public void updatePointInfo() {
        Context context = getContext();
        if (context == null) {
            AppLogger.warn(logTag, "Context is null");
            return;
        }
        // The service is started with both the countdown-finished and notify extras set to true.
        Intent countDownIntent = new Intent(context, PointInfoDownloadService.class);
        countDownIntent.putExtra(PointInfoDownloadService.ACTION_COUNT_DOWN_FINISHED, true);
        countDownIntent.putExtra(DpointClubInfoUpdateService.extraNotify, true);
        context.startService(countDownIntent);
    }

    /**
     * 解除カウントダウン表示の更新
     */
    private void updateUnlockCountdown() {
        // Visibility is set from the state in bindLimitState, so that must run before this check.
        if (unlockCountdownText.getVisibility() != VISIBLE) {
            return;
        }
        // The countdown runs to the release time of the AppSession usage limit.
        presenter.startCountdown(AppSession.getInstance().getUsageLimit().getReleaseTime(), unlockCountdownText);
    }

    /**
     * ステータスアニメーションの開始処理
     */
    private void playStatusAnimation(CardState state) {
        if (!limitAnimationEnabled) {
            return;
        }
        if (state == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The state picks the animator, which may be null; startAnimator ignores null.
        startAnimator(state.createStatusAnimator(context));
    }

    /**
     * ステータスアニメーションの開始処理
     *
     * @param animator アニメーター
     */
    private void startAnimator(Animator animator) {
        if (animator == null) {
            return;
        }
        animator.setTarget(limitIcon);
        animator.start();
        limitAnimator = animator;
    }

    /**
     * ステータスアニメーションの停止処理
     */
    private void stopAnimator() {
        // Also stops the countdown, so every updateView ends the previous countdown before a new
        // one may start.
        presenter.stopCountdown();
        if (limitAnimator != null) {
            limitAnimator.cancel();
            // Resets the rotation so a cancelled animation does not leave the icon tilted.
            limitIcon.setRotation(0);
        }
    }

    /**
     * View初期化処理
     *
     * @param context Context
     */
    private void initView(Context context) {
        AppLogger.methodStart(logTag, ".viewInit:");
        // Clears any children so a second inflate does not duplicate the layout.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attach true, inflate returns this view, so lookups on rootView and on this view
        // find the same children.
        final View rootView = inflater.inflate(R.layout.view_card_top, this, true);

        pointTitleLayout = rootView.findViewById(R.id.rl_point_title);
        messageLayout = rootView.findViewById(R.id.ll_card_top_message);
        messageText = rootView.findViewById(R.id.tv_card_top_message);
        pointText = rootView.findViewById(R.id.card_top_text_point);
        pointUnitText = rootView.findViewById(R.id.tv_point_unit);
        errorIcon = rootView.findViewById(R.id.iv_icon_point_error);
        emptyLayout = rootView.findViewById(R.id.ll_card_top_empty);
        realityCheckedMark = rootView.findViewById(R.id.v_reality_checked_mark);
        pointLimitLayout = findViewById(R.id.fl_point_limit);
        limitPointLayout = rootView.findViewById(R.id.ll_limit_point);
        pointValueText = rootView.findViewById(R.id.tv_point);
        limitDescriptionText = rootView.findViewById(R.id.tv_limit_description);
        limitIcon = rootView.findViewById(R.id.iv_limit_icon);
        limitStatusIcon = rootView.findViewById(R.id.iv_limit_status_icon);
        unlockCountdownText = rootView.findViewById(R.id.tv_unlock_countdown);

        ImageButton logo = rootView.findViewById(R.id.card_top_logo);
        logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.info(logTag, "onAcceptanceMark click");
                // The listener is read at click time, so setCallbacks may come after construction.
                if (listener != null) {
                    listener.onAcceptanceMarkClick();
                }
            }
        });

        // The title, limit point and empty areas all report a message click.
        pointTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMessageClick();
            }
        });

        limitPointLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMessageClick();
            }
        });

        limitIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyLimitIconClick();
            }
        });

        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMessageClick();
            }
        });

        // Runs from the constructor while listener is still null, so the first membership flag is
        // false.
        updateState(getInitialResultCode(), null);
        AppLogger.methodEnd(logTag, ".viewInit:");
    }

    /**
     * リソースの開放
     */
    public void cancelRequests() {
        // Only the countdown is stopped; a running status animation is not cancelled.
        presenter.stopCountdown();
    }

    /**
     * 解除カウントダウン表示の更新
     */
    public void refreshCountdown() {
        updateUnlockCountdown();
    }

    /**
     * ポイントステータスアニメーションを有効にする。
     */
    public void enableLimitAnimation() {
        limitAnimationEnabled = true;
        // Plays at once for the current state; a null state is ignored.
        playStatusAnimation(stateStore.getState());
    }

    /**
     * ポイント状態を変更する。
     *
     * @param exception 例外状態
     */
    public void updateState(PointUpdateReason exception, Boolean isClubMember) {
        final Boolean memberFlag;
        // A null argument means asking the listener, and false when there is none.
        if (isClubMember == null) {
            final CardTopListener current = listener;
            memberFlag = current != null && current.isClubMember();
        } else {
            memberFlag = isClubMember;
        }
        // elapsedRealtime is monotonic since boot, so wall clock changes do not affect the stored
        // time.
        stateStore.update(exception, SystemClock.elapsedRealtime(), memberFlag);
        updateView();
    }

    /**
     * ポイント状態からViewを更新する。
     */
    private void updateView() {
        CardState cardState = stateStore.getState();
        // Nothing is bound until the holder has a state.
        if (cardState == null) {
            return;
        }
        AppLogger.debug(logTag, ".updateView: " + cardState);

        CardStateStore cardStateStore = UserSession.getInstance().getCardStateStore();
        Context context = getContext();

        // The old countdown and animation are stopped before binding, and countdown visibility is
        // bound before updateUnlockCountdown reads it.
        stopAnimator();
        bindPointState(cardStateStore, context, cardState);
        bindLimitState(cardStateStore, context, cardState);
        updateUnlockCountdown();
        playStatusAnimation(cardState);
    }

    private void bindPointState(CardStateStore cardStateStore,
                                Context context,
                                CardState cardState
    ) {
        pointTitleLayout.setVisibility(cardState.getPointTitleVisibility());
        emptyLayout.setVisibility(cardState.getEmptyVisibility());
        emptyLayout.setContentDescription(cardState.getEmptyDescription(context));
        messageLayout.setVisibility(cardState.getMessageVisibility());
        messageText.setText(cardState.getMessage(context, cardStateStore));
        pointText.setVisibility(cardState.getPointVisibility(cardStateStore));
        pointText.setText(cardState.getPointText(context, cardStateStore));
        pointText.setTypeface(cardState.getPointTypeface());
        pointUnitText.setVisibility(cardState.getPointUnitVisibility());
        errorIcon.setVisibility(cardState.getErrorIconVisibility());
        realityCheckedMark.setVisibility(cardState.getRealityCheckedMarkVisibility(cardStateStore));
    }

    private void bindLimitState(CardStateStore cardStateStore,
                                Context context,
                                CardState cardState
    ) {
        final CardTopResources cardTopResources = new CardTopResources(
                cardStateStore,
                getContext()
        );

        pointLimitLayout.setVisibility(cardState.getPointLimitVisibility());

        limitPointLayout.setEnabled(cardState.isLimitPointEnabled());
        pointValueText.setText(cardState.getLimitPointText(context, cardStateStore));
        // The description is the same string resource whatever the state.
        pointValueText.setContentDescription(context.getString(R.string.empty_area_description_point_detail));
        limitDescriptionText.setText(cardState.getLimitDescription(cardTopResources));
        limitDescriptionText.setTextColor(cardState.getLimitDescriptionColor(context));
        // Forces a new layout after the text and colour change.
        limitDescriptionText.requestLayout();
        limitStatusIcon.setImageDrawable(cardState.getLimitStatusIcon(context));

        limitIcon.setEnabled(cardState.isLimitIconEnabled());
        limitIcon.setImageDrawable(cardState.getLimitIcon(cardTopResources));
        unlockCountdownText.setVisibility(cardState.getUnlockCountdownVisibility());
    }

    /**
     * 通知コールバック
     */
    public interface CardTopListener {
        /**
         * Asked by updateState whenever no membership flag is passed.
         */
        boolean isClubMember();

        /**
         * メッセージクリック通知
         */
        void onMessageClick();

        /**
         * ポイント状態アイコンクリック通知
         *
         * @param pointState 現在発生しているポイント状態
         */
        void onLimitIconClick(CardState pointState);

        /**
         * ACCEPTANCE MARKクリック通知
         */
        void onAcceptanceMarkClick();
    }

    /**
     * コールバック設定
     *
     * @param listener 通知コールバック
     */
    public void setCallbacks(CardTopListener listener) {
        // Only stores the listener; the view is not refreshed, so the flag from construction stays
        // until the next updateState.
        this.listener = listener;
    }

    /**
     * May return null if the holder has no state yet.
     */
    @SuppressWarnings("unused")
    public CardState getCurrentState() {
        return stateStore.getState();
    }
}
