package com.ixvano.android.dpoint.fragment;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.receiver.LimitReleaseTaskReceiver;
import com.ixvano.android.dpoint.service.LimitReleaseTaskService;

/**
 * The screen part that takes the end of a point use limit release: while it exists it listens for
 * the {@link LimitReleaseTaskService#ACTION_LIMIT_RELEASE_TASK_FINISH} local broadcast, and its
 * {@link LimitReleaseTaskReceiver} shows the result on this fragment's activity (an error dialog
 * while resumed, otherwise only the point refresh and the error flag).
 */
public class ReleaseFragment extends BaseFragment {

    /** Receiver of the limit release result, registered from onCreate to onDestroy. */
    @Nullable
    private LimitReleaseTaskReceiver limitReleaseTaskReceiver;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the fragment, not only while resumed: the receiver
        // itself handles a result that arrives while the fragment is in the background.
        limitReleaseTaskReceiver = new LimitReleaseTaskReceiver(this);
        DocomoApplication.getInstance().registerLocalReceiver(limitReleaseTaskReceiver,
                new IntentFilter(LimitReleaseTaskService.ACTION_LIMIT_RELEASE_TASK_FINISH));
    }

    @Override
    public void onDestroy() {
        if (limitReleaseTaskReceiver != null) {
            DocomoApplication.getInstance().unregisterLocalReceiver(limitReleaseTaskReceiver);
            limitReleaseTaskReceiver = null;
        }
        super.onDestroy();
    }
}
