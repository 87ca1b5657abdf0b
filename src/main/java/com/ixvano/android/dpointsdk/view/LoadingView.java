/*
 * Loading indicator that animates four dot images. Each dot runs the same four animator resources
 * in sequence, starting at a different step. startLoading hides the view, rebuilds the layout and
 * animators, and starts them. A shared listener shows the view when the animation starts and
 * restarts the whole set each time it ends, unless it was cancelled. stopLoading hides the view
 * and cancels the set after removing its listeners, so the cancel cannot restart it.
 */
package com.ixvano.android.dpointsdk.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.ixvano.android.dpointsdk.R;

import java.util.ArrayList;

public class LoadingView extends RelativeLayout {

    /**
     * Rebuilt by every startLoading; null before the first call.
     */
    private AnimatorSet animatorSet;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Chains the four resources in order from the given step, wrapping around: index 2 gives
     * loading_cyclic3, 4, 1, then 2.
     */
    private AnimatorSet createCyclicAnimator(final Context context, int index) {

        int[] animationResources = new int[]{
                R.animator.loading_cyclic1,
                R.animator.loading_cyclic2,
                R.animator.loading_cyclic3,
                R.animator.loading_cyclic4
        };
        AnimatorSet animatorSet = new AnimatorSet();
        Animator prevAnimator = null;

        for (int i = index; i < index + 4; i++) {
            Animator loadAnimator = AnimatorInflater.loadAnimator(context, animationResources[i%4]);
            loadAnimator.setInterpolator(new DecelerateInterpolator(1.3f));

            // Each later animator is chained after the previous one, so the first animator joins
            // the set only when the second is added.
            if (prevAnimator != null) {
                animatorSet.play(prevAnimator).before(loadAnimator);
            }
            prevAnimator = loadAnimator;
        }
        return animatorSet;
    }

    private void setupAnimators(Context context) {
        // Listeners are removed before end(), so ending the old set does not trigger its restart
        // logic.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.end();
        }
        removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading, this, true);

        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {

            boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimationEnd also fires after a cancel; the flag keeps a cancelled set from
                // restarting.
                if (!cancelled && animation != null){
                    animation.start();
                }
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                // The view becomes visible only once the animation actually starts.
                setVisibility(VISIBLE);
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }
        };

        int[] viewIds = new int[]{
                R.id.iv_loading_yellow,
                R.id.iv_loading_green,
                R.id.iv_loading_blue,
                R.id.iv_loading_pink
        };

        animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();


        // Dot i is paired with phase i, so the four dots are always one step apart.
        for (int i = 0; i < 4; i++) {

            AnimatorSet animator = createCyclicAnimator(context, i);

            View targetImage = view.findViewById(viewIds[i]);
            animator.setTarget(targetImage);
            animators.add(animator);
        }

        animatorSet.playTogether(animators);
        animatorSet.addListener(listenerAdapter);
    }

    public void startLoading() {
        // Stays invisible until the listener's onAnimationStart makes it visible.
        setVisibility(INVISIBLE);
        setupAnimators(getContext());
        animatorSet.start();
    }

    public void stopLoading() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        if (animatorSet != null) {
            // Listeners are removed first because cancel() also reports an end, which would
            // otherwise restart the set.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }
}
