/*
 * Relative layout that lets a listener decide, at each touch-down, whether this container takes
 * the whole gesture or lets it reach its children while watching for a downward fling.
 * onInterceptTouchEvent stores that decision in intercepting. When intercepting is set,
 * onTouchEvent consumes the gesture and reports ACTION_UP to the listener, which also clears the
 * flag. Otherwise events go to a GestureDetector, whose FlingGestureListener calls onSwipeDown for
 * a downward fling that is mostly vertical, long enough and fast enough. The fling thresholds
 * scale with the value passed to setScaledDensity.
 */
package com.ixvano.android.dpointsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvano.android.dpointsdk.R;

import java.util.Locale;

import fragments.CardFragment;
import app.util.AppLogger;

/**
 * スワイプによるカード操作が可能なカード
 */
public class CardView extends RelativeLayout {

    /**
     * Multiplier for the fling distance and speed thresholds. It stays 0 until setScaledDensity is
     * called, and with 0 any downward fling that is vertical enough and has nonzero vertical speed
     * passes.
     */
    private float scaledDensity;
    /**
     * カード操作のイベント処理
     */
    private CardViewListener listener;
    /**
     * タッチイベントを横取りしているか
     */
    private boolean intercepting;

    private GestureDetector gestureDetector;
    private static final String TAG = CardFragment.class.getSimpleName();

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }


    /**
     * {@inheritDoc}
     *
     * @param ev the motion event being dispatched.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The decision is made only on ACTION_DOWN and kept for the rest of the gesture. With no
        // listener set, the value from the previous gesture stays.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            intercepting = listener.shouldIntercept();
            AppLogger.verbose(TAG, "onTouchDown mIsIntercept:" + intercepting);
        }
        // The card body gets a listener that consumes every touch. Because a child has taken the
        // gesture, later events keep passing through this method, so the detector below sees the
        // whole stream and not just the down event.
        if (!intercepting) {
            // consume touch events on the card body
            findViewById(R.id.rl_card_view).setOnTouchListener(new OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // The detector's handled result becomes the intercept decision, so a gesture it
            // reports as handled is taken from the children from then on.
            return gestureDetector.onTouchEvent(ev);
        }
        // While intercepting, returning true routes the remaining events of the gesture to
        // onTouchEvent instead of to the children.
        return true;

    }

    /**
     * {@inheritDoc}
     *
     * @param event the motion event.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (intercepting) {
            // ACTION_UP ends an intercepted gesture, so the flag is cleared here and the next
            // ACTION_DOWN decides afresh.
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onTouchUp();
                AppLogger.verbose(TAG, "onTouchUp");
                intercepting = false;
            }
            return true;
        }
        // When not intercepting, nothing is consumed here.
        return false;
    }

    private void initGestureDetector(final Context context) {
        gestureDetector = new GestureDetector(context, new FlingGestureListener());
    }

    public void setOnCardViewListener(final CardViewListener listener) {
        this.listener = listener;
    }

    public void setScaledDensity(float scaledDensity) {
        this.scaledDensity = scaledDensity;
    }

    /**
     * カードのイベント処理のリスナー
     */
    public interface CardViewListener {
        /**
         * スワイプイベント
         */
        void onSwipeDown();

        /**
         * 中断対応
         */
        boolean shouldIntercept();

        /**
         * Called once per intercepted gesture, when the finger lifts.
         */
        void onTouchUp();
    }


    /**
     * Turns a fling into onSwipeDown only when it is mostly vertical, moves downward, and passes
     * the distance and speed thresholds.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Without both end points there is no distance or direction to measure.
            if (event2 == null || event1 == null) {
                return false;
            }

            String info = String.format(Locale.US, "%f, %f - %f, %f  r:%f v:%f",
                    event1.getX(), event1.getY(), event2.getX(), event2.getY(), Math.abs((event1.getX() - event2.getX()) / (event1.getY() - event2.getY())), velocityY);

            AppLogger.debug(TAG, ".onFling: " + info);

            // Horizontal-to-vertical ratio: dx 30 and dy 200 give 0.15 and pass, while dx 50 and
            // dy 200 give 0.25 and are ignored. Float division by a zero dy yields Infinity or NaN
            // rather than throwing; NaN passes here but then fails the distance check below.
            if (Math.abs((event1.getX() - event2.getX()) / (event1.getY() - event2.getY())) > 0.2F) {
                // 縦方向のスワイプでない場合は無視する
                return false;
            }
            // End Y minus start Y must exceed 80 scaled units and vertical speed 100 scaled units
            // per second. With a factor of 3 that means 240 px and 300 px/s.
            if (event2.getY() - event1.getY() > 80 * scaledDensity && Math.abs(velocityY) > 100 * scaledDensity) {
                // A qualifying fling is reported as handled even when no listener is set.
                if (listener != null) {
                    listener.onSwipeDown();
                }
                return true;
            }

            return false;
        }
    }
}
