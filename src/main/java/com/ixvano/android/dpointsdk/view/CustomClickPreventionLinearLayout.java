/*
 * A LinearLayout that asks its guard fragment on every touch whether to intercept it, so the
 * children get no touches while the guard reports them blocked.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ixvano.android.dpointsdk.fragment.CardHostFragment;

public class CustomClickPreventionLinearLayout extends LinearLayout {

    private CardHostFragment guard;

    public CustomClickPreventionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuard(CardHostFragment guard) {
        this.guard = guard;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // setGuard must be called before the first touch arrives, because guard is used here
        // without a null check.
        return guard.isTouchBlocked();
    }
}
