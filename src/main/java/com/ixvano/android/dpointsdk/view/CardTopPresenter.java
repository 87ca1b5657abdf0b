package com.ixvano.android.dpointsdk.view;

import android.widget.TextView;

/**
 * Runs the unlock countdown of the card top ({@link CardTopView}): when the temporary release of
 * the point use limit ends, the view is asked to update the point information.
 */
public class CardTopPresenter implements CountdownTimer.CountdownListener {

    /** Hears the end of the unlock countdown. */
    public interface CountdownListener {
        /** The release ended: the point information is to be updated. */
        void updatePointInfo();
    }

    private final CountdownListener listener;
    private final CountdownTimer timer = new CountdownTimer(this);

    /** @param listener hears the end of the countdown */
    public CardTopPresenter(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * @param unlockTime wall-clock time the release ends (ms)
     * @param textView   shows the time left
     */
    public void startCountdown(long unlockTime, TextView textView) {
        timer.start(unlockTime, textView);
    }

    /** Stops the countdown. */
    public void stopCountdown() {
        timer.stop();
    }

    @Override
    public void onCountdownFinished() {
        listener.updatePointInfo();
    }
}
