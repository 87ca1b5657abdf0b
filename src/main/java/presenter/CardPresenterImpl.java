package presenter;

import com.ixvano.android.dpointsdk.activity.CardActivity;

import java.lang.ref.WeakReference;

/**
 * The presenter of the card screen ({@link CardActivity}).
 */
public class CardPresenterImpl implements ActivityPresenter {
    private final WeakReference<CardActivity> activity;

    /** @param activity the card screen */
    public CardPresenterImpl(CardActivity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
