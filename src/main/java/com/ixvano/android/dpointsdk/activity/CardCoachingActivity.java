/*
 * Runs a three-step card tutorial: each tap on the center text shows the next hint image with
 * animation, and the right text closes the tutorial at once. onCreate reads the card position from
 * the intent and marks the tutorial as shown. It then waits for the first layout pass to size the
 * hint images to the card width and pad the container down to the card. The step counter drives
 * everything: showCurrentHint picks the image, the tracking helpers build screen names from it,
 * and step 3 finishes the activity with a fade.
 */
package com.ixvano.android.dpointsdk.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AnimatorRes;
import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.analytics.Analytics;
import com.ixvano.android.dpointsdk.session.AppSession;

public class CardCoachingActivity extends FragmentActivity implements View.OnClickListener {
    private int cardMarginTop;
    private int cardWidth;
    private TextView centerText;
    private TextView rightText;
    private ViewGroup layoutContainer;

    private ImageView barcodeView;
    private ImageView pointView;
    private ImageView dealsInfoView;
    /**
     * Kept in a field so the listener can unregister itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean paused;
    /**
     * -1 before the first advance, 0 to 2 while a hint is shown, 3 or more once finishing.
     */
    private int step = -1;

    private void animateView(View view, int animRes, Animation.AnimationListener listener) {
        Animation animatorDown = AnimationUtils.loadAnimation(this, animRes);
        animatorDown.setAnimationListener(listener);
        view.startAnimation(animatorDown);
    }

    private void setTextsVisible(boolean v) {
        if (v) {
            fadeIn(centerText);
            fadeIn(rightText);
        } else {
            fadeOut(rightText);
            fadeOut(centerText);
        }
    }

    private void bindViews() {
        layoutContainer = findViewById(R.id.fl_coaching_layout);
        barcodeView = findViewById(R.id.iv_coaching_barcode);
        pointView = findViewById(R.id.iv_coaching_point);
        dealsInfoView = findViewById(R.id.iv_coaching_deals_info);
        centerText = findViewById(R.id.tv_center_coaching);
        rightText = findViewById(R.id.tv_right_coaching);
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();

        if (intent == null) {
            return;
        }

        // Missing extras default to 0; both values are used as pixels, one as a top padding and
        // one as a layout width.
        cardMarginTop = intent.getIntExtra("key_card_margin_top_size", 0);
        cardWidth = intent.getIntExtra("key_card_width_size", 0);
    }

    /**
     * Up to API 27 this reads the top of the window's visible frame. Newer versions read the
     * platform status_bar_height dimension and return 0 if it is absent.
     */
    private int getStatusBarHeight() {
        int result = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            return rectangle.top;
        }

        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void showCurrentHint() {
        // Shared by every step: the texts fade out as the hint animation starts and come back when
        // it ends.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setTextsVisible(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On the last hint the skip text is removed and the center text becomes the start
                // label, so the next accepted tap finishes.
                if (step == 2) {
                    rightText.setVisibility(View.GONE);
                    centerText.setText(getString(R.string.start_coaching));
                    fadeIn(centerText);
                } else {
                    setTextsVisible(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        // Step 0 takes the default branch; each later step fades out the previous image while
        // fading in its own.
        switch (step) {
            case 1:
                pointView.setVisibility(View.VISIBLE);
                fadeOut(barcodeView);
                fadeIn(pointView);
                animateView(pointView, R.anim.res_animetor_settings, listener);
                break;
            case 2:
                dealsInfoView.setVisibility(View.VISIBLE);
                fadeOut(pointView);
                fadeIn(dealsInfoView);
                animateView(dealsInfoView, R.anim.res_animetor_settings, listener);
                break;
            default:
                barcodeView.setVisibility(View.VISIBLE);
                fadeIn(barcodeView);
                animateView(barcodeView, R.anim.res_animetor_settings, listener);
                break;
        }
    }

    private void resetSteps() {
        step = -1;
        layoutListener = null;
    }

    private void adjustHintLayout() {
        sizeHintView(barcodeView);
        sizeHintView(pointView);
        sizeHintView(dealsInfoView);

        int statusBarHeight = getStatusBarHeight();
        // Example: a card top of 300 with a status bar of 72 gives a top padding of 228.
        int marginTop = cardMarginTop - statusBarHeight;
        layoutContainer.setPadding(0, marginTop, 0, 0);
        layoutContainer.requestLayout();
    }

    /**
     * Edits the existing params in place without setLayoutParams; the requestLayout that
     * adjustHintLayout makes afterwards applies the new width. The cast requires a FrameLayout
     * parent.
     */
    private void sizeHintView(ImageView viewHint) {
        FrameLayout.LayoutParams rootParamsPoint = (FrameLayout.LayoutParams) viewHint.getLayoutParams();
        rootParamsPoint.width = cardWidth;
        rootParamsPoint.height = FrameLayout.LayoutParams.MATCH_PARENT;
    }

    private void trackClick(String label) {
        // Screen names are 1-based, so step 0 reports as _1.
        Analytics.trackEvent("PointCard_v2_Coaching_" + (step + 1), "Click", label);
    }

    private void trackPage() {
        // Step 3 is the finishing step and is not reported as a screen.
        if ((step + 1) <= 3) {
            Analytics.trackScreen("PointCard_v2_Coaching_" + (step + 1));
        }
    }

    private void setClickListeners() {
        centerText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private void playAnimator(View view, @AnimatorRes int resId) {
        Animator anim = AnimatorInflater.loadAnimator(this, resId);
        anim.setTarget(view);
        // Both control points at (1,1) keep x and y equal along the curve, so the timing is
        // linear.
        anim.setInterpolator(PathInterpolatorCompat.create(1f, 1f, 1f, 1f));
        anim.start();
    }

    private void fadeOut(View view) {
        // Views that are already GONE, such as the right text after the last hint, are not
        // animated.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        playAnimator(view, R.animator.fade_out_anim);
    }

    private void fadeIn(View view) {
        // Alpha is zeroed first so the fade begins from transparent.
        view.setAlpha(0f);
        playAnimator(view, R.animator.fade_in_anim);
    }

    private void finishCoaching() {
        resetSteps();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void advanceStep() {
        ++step;
        // Taps that arrive after finishing has begun change nothing further.
        if (step > 3) {
            return;
        }
        trackPage();
        if (step == 3) {
            finishCoaching();
        } else {
            showCurrentHint();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Center-text taps less than 1000 ms after the last accepted one are dropped, so a quick
        // double tap cannot skip a hint.
        if (viewId == R.id.tv_center_coaching) {
            // ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // At step 2 the center text shows the start label, hence the Start event.
            if (step == 2) {
                trackClick("Start");
            } else {
                trackClick("Next");
            }
            advanceStep();
        } else if (viewId == R.id.tv_right_coaching) {
            trackClick("Skip");
            finishCoaching();
        }
    }

    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_coaching);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        readIntentExtras();
        bindViews();
        // Marked as shown on creation, so skipping or leaving early still counts.
        AppSession.getInstance().getSettings().setCardCoachingShown(true);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the requestLayout in adjustHintLayout does not run it
                // again; the sizing happens once.
                layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                adjustHintLayout();
            }
        };
        layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        setClickListeners();
        // Moves from -1 to step 0, reporting the first screen and showing the barcode hint.
        advanceStep();
    }

    /**
     * Back is ignored, leaving skip and the final tap as the ways to close the tutorial.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume that follows a pause reports the current screen again, so the first resume
        // after onCreate does not report step 0 twice.
        if (paused) {
            trackPage();
        }
    }
}
