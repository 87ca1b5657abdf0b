/*
 * Stand-in for the FIVE ad SDK, under the obfuscated package r3 its callers name (not served by Maven Central).
 * Only the members the Lorlevik FIVE adapter calls. Every load answers a no-fill error.
 */
package r3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A rewarded video for one slot: d(..) = setLoadListener, e(..) = setViewEventListener, c(..) = setFiveAdTag,
 * b() = loadAdAsync, a() = state, f(..) = show.
 */
public class j_2 implements g_2 {
    private final String slotId;
    private h_2 loadListener;
    private k_2 viewEventListener;
    private String tag;
    private i_2 state = i_2.NOT_LOADED;

    public j_2(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public void d(h_2 listener) {
        this.loadListener = listener;
    }

    public void e(k_2 listener) {
        this.viewEventListener = listener;
    }

    public void c(String fiveAdTag) {
        this.tag = fiveAdTag;
    }

    public i_2 a() {
        return state;
    }

    public void b() {
        state = i_2.LOADING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                state = i_2.ERROR;
                if (loadListener != null) {
                    loadListener.onFiveAdLoadError(j_2.this, e_2.NO_FILL);
                }
            }
        });
    }

    /** Nothing is loaded, so this reports a view error. */
    public void f(Activity activity) {
        if (viewEventListener != null) {
            viewEventListener.onFiveAdViewError(this, e_2.INVALID_STATE);
        }
    }
}
