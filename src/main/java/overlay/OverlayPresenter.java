package overlay;

import com.ixvano.android.marketingsdk.view.OverlayView;

/**
 * Host side of an overlay banner: told about taps and asked to refresh the view after a
 * configuration change.
 */
public interface OverlayPresenter {

    /** The close button was tapped. */
    void onCloseClick();

    /** The banner content was tapped. */
    void onContentClick();

    /**
     * @param view the overlay to bind again
     */
    void refresh(OverlayView view);
}
