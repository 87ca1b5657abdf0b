package presenter;

import com.ixvano.android.dpointsdk.activity.RenewalCardActivity;

import java.lang.ref.WeakReference;

/**
 * The presenter of the renewed card screen ({@link RenewalCardActivity}).
 */
public class RenewalCardPresenter implements ActivityPresenter {
    private final WeakReference<RenewalCardActivity> activity;

    /** @param activity the renewed card screen */
    public RenewalCardPresenter(RenewalCardActivity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
