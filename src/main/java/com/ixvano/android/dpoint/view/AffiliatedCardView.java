/*
 * Shows one affiliated card: a logo, the card and point areas for one card type, a colored state
 * area with main and sub text, an accumulate or use button, and a point value with a caution icon
 * while the value is loading. initViews must run once the child views exist and before any other
 * setter, because the child-view fields are looked up there. Button and point taps go to a
 * CardViewCallback that is held only weakly. Separately, a CardTouchListener decides on each
 * touch-down whether this view takes the whole gesture away from its children.
 */
package com.ixvano.android.dpoint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.AffiliatedCardDisplayData;
import com.ixvano.android.dpoint.enumerate.CardType;

import java.lang.ref.WeakReference;

import app.util.AppLogger;

public class AffiliatedCardView extends LinearLayout {
    private static final String LOG_TAG = AffiliatedCardView.class.getSimpleName();

    private ImageView logoView;
    private LinearLayout stateArea;
    private TextView stateMainView;
    private TextView stateSubView;
    private LinearLayout  accumulateButton;
    private LinearLayout useButton;
    private ImageView cautionView;
    private TextView pointView;

    /**
     * Weak, so this view does not keep its callback owner alive. Callers must hold the callback
     * strongly themselves, or taps are silently dropped once it is collected.
     */
    private WeakReference<CardViewCallback> callbackRef;
    private CardTouchListener touchListener;
    /**
     * Decided once per gesture at ACTION_DOWN and cleared only on ACTION_UP while a listener is
     * set. Otherwise it keeps its value until the next touch-down.
     */
    private boolean isIntercepting;   // タッチイベントをインターセプトするか

    public AffiliatedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Primary data always gets the accumulate string. For other data, an empty or null label gets
     * the use-all string, and any other label is formatted into the use-specify string.
     */
    private String getStateText(Context context, AffiliatedCardDisplayData affiliatedCardDisplayData) {
        if (affiliatedCardDisplayData.isPrimary()) {
            return context.getString(R.string.affiliated_card_state_accumulate_japanese);
        }

        if (TextUtils.isEmpty(affiliatedCardDisplayData.getLabel())) {
            return context.getString(R.string.affiliated_card_state_use_all_japanese);
        }

        return context.getString(R.string.affiliated_card_state_use_specify_japanese, affiliatedCardDisplayData.getLabel());
    }

    /**
     * Returns null both when no callback was ever set and when the weakly held one has been
     * collected, so every caller checks for null.
     */
    private CardViewCallback getCallback() {
        if (callbackRef != null) {
            return callbackRef.get();
        }

        return null;
    }

    public void setCallbacks(CardViewCallback callbacks) {
        this.callbackRef = new WeakReference<>(callbacks);
    }

    public void setOnCardViewListener(CardTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Showing the caution icon also enables the point-area tap wired in initViews, until setPoint
     * hides the icon again.
     */
    public void showPointDownloading() {
        cautionView.setVisibility(VISIBLE);
        pointView.setText(R.string.affiliated_card_point_download_waiting);
    }

    /**
     * Primary data gets the accumulate background and shows only the use button. Non-primary data
     * gets the use background and shows only the accumulate button. The main text comes from the
     * card type and the sub text from getStateText.
     */
    public void updateState(CardType type, AffiliatedCardDisplayData affiliatedCardDisplayData) {
        if (getContext() == null) {
            return;
        }

        stateArea.setBackgroundColor(ContextCompat.getColor(getContext(),
                affiliatedCardDisplayData.isPrimary() ? R.color.affiliated_card_accumulate_background : R.color.affiliated_card_use_background));
        stateMainView.setText(type.getStateMainText(getContext(), affiliatedCardDisplayData));
        stateSubView.setText(getStateText(getContext(), affiliatedCardDisplayData));
        accumulateButton.setVisibility(affiliatedCardDisplayData.isPrimary() ? GONE : VISIBLE);
        useButton.setVisibility(affiliatedCardDisplayData.isPrimary() ? VISIBLE : GONE);
    }

    public void initViews() {
        logoView = findViewById(R.id.iv_logo);
        stateArea = findViewById(R.id.ll_state_area);
        stateMainView = findViewById(R.id.tv_state_main);
        stateSubView = findViewById(R.id.tv_state_sub);
        accumulateButton = findViewById(R.id.ll_button_accumulate);
        useButton = findViewById(R.id.ll_button_use);
        cautionView = findViewById(R.id.iv_caution);
        pointView = findViewById(R.id.tv_point);

        // One-shot listener: after the first layout pass it removes itself and sets the point
        // text's right padding to the unit area's measured width. For example, a 40 px unit area
        // gives 40 px of right padding. Later width changes are not tracked.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        final View unitArea = findViewById(R.id.ll_point_unit);
                        final int unitAreaWidth = unitArea.getWidth();

                        pointView.setPadding(0, 0, unitAreaWidth, 0);
                    }
                });

        findViewById(R.id.rl_point_area).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Point taps count only while the caution icon is visible, that is,
                        // between showPointDownloading and setPoint.
                        if (cautionView.getVisibility() != VISIBLE) {
                            return;
                        }

                        if (getCallback() != null) {
                            getCallback().onPointClicked();
                        }
                    }
                });

        accumulateButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getCallback() != null) {
                            getCallback().onAccumulateClicked();
                        }
                    }
                });

        useButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getCallback() != null) {
                            getCallback().onUseClicked();
                        }
                    }
                });

        findViewById(R.id.fl_go_to_menu).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getCallback() != null) {
                            getCallback().onMenuClicked();
                        }
                    }
                });
    }

    /**
     * Shows the card and point areas of the given type and hides those of every other CardType
     * value, then applies that type's logo and border color.
     */
    public void setCardType(CardType type) {
        logoView.setImageDrawable(type.getLogo(getContext()));

        for (CardType t : CardType.values()) {
            int visibility = (type == t) ? VISIBLE : GONE;
            findViewById(t.getCardAreaId()).setVisibility(visibility);
            findViewById(t.getPointAreaId()).setVisibility(visibility);
        }

        final View partBorder = findViewById(R.id.v_affiliated_card_point_part_border);
        partBorder.setBackgroundColor(ContextCompat.getColor(getContext(), type.getBorderColorResId()));
    }

    /**
     * Hiding the caution icon also turns off the point-area tap.
     */
    public void setPoint(String point) {
        cautionView.setVisibility(GONE);
        pointView.setText(point);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The listener is asked only at ACTION_DOWN, and its stored answer is reused for the rest
        // of the gesture. Once it says yes, every later event of that gesture is taken from the
        // children and goes to onTouchEvent.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null) {
                // TouchDownしたときにtouchListenerからインターセプトするか取得する
                isIntercepting = touchListener.shouldInterceptTouch();
                AppLogger.debug(LOG_TAG, "onTouchDown mIsIntercept:" + isIntercepting);
            }
        }

        // touchListenerにtrueが返されていなかったらtrueを返さない
        if (!isIntercepting) {
            return super.onInterceptTouchEvent(e);
        }

        // インターセプトする場合はtrueを返す
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent e) {
        // onInterceptTouchEventでインターセプトしていたらタッチイベントを消費する
        if (isIntercepting) {
            // TouchUpしたときにtouchListener.onTouchUp()を呼び出す
            if (e.getAction() == MotionEvent.ACTION_UP) {
                if (touchListener != null) {
                    touchListener.onTouchUp();
                    AppLogger.debug(LOG_TAG, "onTouchUp");
                    // Clearing the flag at ACTION_UP ends interception, so the next gesture is
                    // decided again at its own ACTION_DOWN.
                    isIntercepting = false;
                }
            }
            // While intercepting, every event is consumed, not only ACTION_UP, so the children see
            // none of the gesture.
            return true;
        }

        // Returning false when not intercepting leaves the touch unhandled by this view.
        return false;
    }

    /**
     * Receives the four tap events wired in initViews; each one is delivered from a click listener
     * on the UI thread.
     */
    public interface CardViewCallback {
        void onPointClicked();
        void onAccumulateClicked();
        void onUseClicked();
        void onMenuClicked();
    }

    /**
     * shouldInterceptTouch is called on each ACTION_DOWN, and onTouchUp is called when an
     * intercepted gesture ends with ACTION_UP.
     */
    public interface CardTouchListener {
        boolean shouldInterceptTouch();
        void onTouchUp();
    }
}
