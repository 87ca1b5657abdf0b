/*
 * Runs a full-screen sequence for a won lottery coupon. It loads the coupon picture, fades in the
 * coupon card while a one-shot animated PNG plays, fades both out together and then reports
 * completion. showAnimation checks the receipt entry, marks it as shown, makes the view visible
 * with its children invisible and starts the image download; the download listener calls
 * startAnimation on both success and failure. fadeInAnimator, winAnimation and hideAnimator are
 * non-null only while their animation is alive, and the two parallel end callbacks use this so
 * that whichever finishes last starts the fade-out. A start requested while paused is held until
 * resumeAnimations, and when the fade-out ends the view hides itself and calls the listener's
 * onFinished.
 */
package com.ixvano.android.dpoint.view.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.CouponType;
import com.ixvano.android.dpoint.json.model.sub.CouponInfo;
import com.ixvano.android.dpoint.json.model.sub.ReceiptData;
import com.ixvano.android.dpoint.json.model.sub.ReceiptList;
import com.ixvano.android.dpoint.view.FreeHeightPicassoViewWithTimeout;

import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

import java.util.ArrayList;
import java.util.List;

import com.github.penfeizhou.animation.apng.APNGDrawable;

import app.util.AppLogger;

/**
 * 当選クーポンモーダル専用カスタムView.
 */
public class ReceiptModalWinLotteryCouponAnimationView extends FrameLayout {
    /**
     * Log.
     */
    private static final String LOG_TAG = ReceiptModalWinLotteryCouponAnimationView.class.getSimpleName();

    /**
     * 背景.
     */
    private RelativeLayout background;
    /**
     * アニメーション表示画像.
     */
    private ImageView animationImage;
    /**
     * 当選クーポンモーダルのCardView.
     */
    private CardView couponCard;
    /**
     * 当選クーポンモーダルのクーポン画像.
     */
    private FreeHeightPicassoViewWithTimeout couponImage;
    /**
     * アニメーションイベントリスナ.
     */
    private AnimationEventListener mListener;

    /**
     * 一時停止フラグ.
     */
    private boolean paused;
    /**
     * 開始保留フラグ.
     */
    private boolean animationPending;

    /**
     * レシート当選アニメーション制御.
     */
    private APNGDrawable winAnimation;

    /**
     * クーポン画像のフェードイン.
     */
    private AnimatorSet fadeInAnimator;

    /**
     * 非表示アニメーション.
     */
    private AnimatorSet hideAnimator;

	/**
	 * アニメーション完了イベントリスナ.
	 */
    public interface AnimationEventListener {
        /**
         * アニメーション完了後に呼び出される.
         */
        void onFinished();
    }

    /**
     * Shared by every showAnimation call; because failure starts the sequence just as success
     * does, the animation still runs when the coupon picture cannot be loaded.
     */
    private final FreeHeightPicassoViewWithTimeout.ImageDownloadEventListener downloadListener
            = new FreeHeightPicassoViewWithTimeout.ImageDownloadEventListener() {
        @Override
        public void onFailure() {
            AppLogger.debug(LOG_TAG, "ReceiptModalCouponDownload Failed.");
            startAnimation();
        }
        @Override
        public void onSuccess() {
            AppLogger.debug(LOG_TAG, "ReceiptModalCouponDownload Success.");
            startAnimation();
        }
    };

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs XMLで定義された属性セット
     */
    public ReceiptModalWinLotteryCouponAnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 各種View初期化.
     */
    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot true, so v is this view and the lookups search the children
        // just inflated into it.
        final View v = inflater.inflate(R.layout.view_receipt_modal_win_lottery_coupon_animation, this, true);
        animationImage = (ImageView) v.findViewById(R.id.iv_receipt_modal_coupon_animation);
        couponCard = (CardView) v.findViewById(R.id.receipt_modal_coupon_card_view);
        couponImage = (FreeHeightPicassoViewWithTimeout) v.findViewById(R.id.iv_receipt_modal_coupon_image);
        background = (RelativeLayout) v.findViewById(R.id.rl_receipt_modal_coupon_animation_background);
        setVisibility(View.GONE);
        // Consuming every touch keeps taps from reaching the views underneath while the overlay is
        // visible.
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // 背景へのタッチイベントを消費する
                return true;
            }
        });
    }

    /**
     * レシート当選アニメーションを再生する.
     */
    private void startCouponAnimation() {
        animationImage.setVisibility(View.VISIBLE);
        ResourceStreamLoader animationComposition = new ResourceStreamLoader(getContext(), R.raw.receipt_coupon);
        winAnimation = new APNGDrawable(animationComposition);
        // Auto-play is off, so playback is driven by the explicit start() call below, after the
        // drawable is attached to the image view.
        winAnimation.setAutoPlay(false);
        winAnimation.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(final Drawable drawable) {
                super.onAnimationEnd(drawable);
                winAnimation.stop();
                // Clearing the field marks the win animation as finished, and the fade-in end
                // callback checks exactly that.
                winAnimation = null;
                // フェードインが再生中の場合は、フェードイン終了時にフェードアウトする
                if (fadeInAnimator == null) {
                    // Example: if the fade-in ended first, fadeInAnimator is already null here and
                    // this callback starts the fade-out; if the fade-in is still running, its own
                    // end callback starts it instead.
                    startFadeOut();
                }
            }
        });
        animationImage.setImageDrawable(winAnimation);
        winAnimation.start();
    }

    /**
     * フェードイン開始.
     */
    private void startFadeIn() {
        // The card is made visible at once, and the inflated fade-in animator that targets it
        // controls how it appears over time.
        couponCard.setVisibility(View.VISIBLE);
        fadeInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                R.animator.receipt_modal_win_lottery_coupon_fade_in);
        fadeInAnimator.setTarget(couponCard);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // The field is nulled before the check, as in the win animation callback, so the
                // later of the two callbacks is the one that starts the fade-out.
                fadeInAnimator = null;
                // 当選アニメーションが再生中の場合は、その終了時にフェードアウトする
                if (winAnimation == null) {
                    startFadeOut();
                }
            }
        });
        fadeInAnimator.start();
    }

    /**
     * フェードアウト開始.
     */
    private void startFadeOut() {
        // The image's alpha is saved before the fade-out lowers it and restored after hiding, so
        // the next showing starts from the same opacity.
        final float alpha = animationImage.getAlpha();
        hideAnimator = new AnimatorSet();
        final List<Animator> mFadeOutList = new ArrayList<>();
        Animator fadeOut = AnimatorInflater.loadAnimator(getContext(),
                R.animator.receipt_modal_win_lottery_coupon_fade_out);
        fadeOut.setTarget(couponCard);
        fadeOut.setInterpolator(new LinearInterpolator());
        mFadeOutList.add(fadeOut);
        // A second animator is loaded from the same resource because an animator holds one target;
        // this copy drives the animation image.
        fadeOut = AnimatorInflater.loadAnimator(getContext(), R.animator.receipt_modal_win_lottery_coupon_fade_out);
        fadeOut.setTarget(animationImage);
        fadeOut.setInterpolator(new LinearInterpolator());
        mFadeOutList.add(fadeOut);

        // Both fades use the same resource and a linear interpolator and run together, so the card
        // and the animation image fade at the same pace.
        hideAnimator.playTogether(mFadeOutList);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                hideAnimator = null;
                // The view is hidden before the listener runs, so onFinished sees it already gone.
                setVisibility(View.GONE);
                animationImage.setAlpha(alpha);
                if (mListener != null) {
                    mListener.onFinished();
                }
            }
        });
        hideAnimator.start();
    }

    /**
     * アニメーションの開始.
     */
    private void startAnimation() {
        // 一時停止時にアニメーション要求があった場合
        if (paused) {
            AppLogger.debug(LOG_TAG, "[startScaleInAnimation] Animation start wait.");
            // While paused, no animator is created; the request is remembered and replayed by
            // resumeAnimations.
            animationPending = true;
            return;
        }
        // クーポン画像をフェードイン
        startFadeIn();
        // レシート当選アニメーションを再生
        startCouponAnimation();
    }

    /**
     * アニメーション一時停止.
     */
    public void pauseAnimations() {
        // The flag is set first, so a download callback that arrives during the pause is deferred
        // instead of starting the sequence. Animators that have not started or have already ended
        // are skipped by the null and running checks.
        paused = true;
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.pause();
        }
        if (winAnimation != null && winAnimation.isRunning()) {
            winAnimation.pause();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.pause();
        }
    }
    /**
     * アニメーション再開.
     */
    public void resumeAnimations() {
        paused = false;
        if (animationPending) {
            // 一時停止中の開始要求を実行する
            AppLogger.debug(LOG_TAG, "[resume] Animation start call.");
            animationPending = false;
            // The deferred start creates fresh animators, so returning here skips the resume
            // checks below.
            startAnimation();
            return;
        }

        // Only animators that were paused are resumed; a null field means that stage has not
        // started or has already ended.
        if (fadeInAnimator != null && fadeInAnimator.isPaused()) {
            fadeInAnimator.resume();
        }
        if (winAnimation != null && winAnimation.isPaused()) {
            winAnimation.resume();
        }
        if (hideAnimator != null && hideAnimator.isPaused()) {
            hideAnimator.resume();
        }
    }

    /**
     * アニメーション表示開始.
     * @param receipt レシート情報
     * @param index 表示対象index
     * @return アニメーション表示実行有無
     */
    public boolean showAnimation(final ReceiptData receipt, final int index) {
        // データ異常時
        if (receipt == null || CollectionUtils.isEmpty(receipt.getReceiptList())) {
            // Every false return comes before any state change, so nothing is shown and the entry
            // is not marked.
            return false;
        }

        // インデックスが範囲外の場合
        if (index >= receipt.getReceiptList().size()) {
            // Example: with three receipt entries, index 2 passes this check and index 3 returns
            // false.
            return false;
        }

        // クーポン情報がない場合
        final CouponInfo info = receipt.getReceiptList().get(index).getCouponInfo();
        if (info == null) {
            AppLogger.debug(LOG_TAG, "showAnimation no coupon.");
            return false;
        }

        // ポイント還元クーポンのデータが不正な場合
        if (CouponType.COUPON_TYPE_POINT_BACK.getValue().equals(info.getCouponType())) {
            // Point-back coupons must also pass the entry's own data check before they can be
            // shown.
            if (!receipt.getReceiptList().get(index).isValidPointBackCouponData()) {
                return false;
            }
        }

        // ２回目以降の呼び出しは無視する
        if (receipt.getReceiptList().get(index).isWinLotteryCouponAnimationDisplay()) {
            // The display flag set further down makes any later call for the same entry return
            // here.
            return false;
        }

        String couponImageUrl = info.getPicUrl2();
        if (couponImageUrl == null) {
            // A missing picture URL is passed on as an empty string rather than null.
            couponImageUrl = "";
        }

        // 先頭以外は背景を表示する
        if (index != 0) {
            // The first entry is shown without the background layer, and every later entry with
            // it.
            background.setVisibility(View.VISIBLE);
        } else {
            background.setVisibility(View.GONE);
        }

        // The entry is marked before the download starts, so repeated calls made while the picture
        // loads are also rejected.
        receipt.getReceiptList().get(index).setWinLotteryCouponAnimationDisplay(true);
        // The card and animation image stay invisible until the download callback starts the
        // fade-in and the win animation, and those make them visible.
        couponCard.setVisibility(INVISIBLE);
        animationImage.setVisibility(INVISIBLE);
        setVisibility(View.VISIBLE);
        couponImage.setImageDownloadEventListener(downloadListener);
        // The animation sequence starts from downloadListener once this load succeeds or fails.
        couponImage.showImage(couponImageUrl, R.drawable.placeholder_receipt_modal_win_lottery_coupon_animation_image, 5000L);

        return true;
    }

    /**
     * アニメーション終了完了を通知するListenerを設定.
     * @param listener リスナ
     */
    public void setAnimationEventListener(final AnimationEventListener listener) {
        // Only one listener is held: a new one replaces the old, and null turns off the completion
        // call.
        mListener = listener;

    }
}
