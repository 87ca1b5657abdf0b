/*
 * Clickable store card that inflates view_store_content into itself and forwards clicks to a
 * listener with the bound StoreContentData. initViews looks up the logo, content image,
 * placeholder, distance text, new badge and timer check view once at construction. The click
 * handler reads store and listener when the click happens rather than capturing them.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.StoreContentData;
import app.util.AppLogger;
import com.ixvano.android.dpointsdk.view.DisposablePicassoImageView;

public class StoreContentView extends FrameLayout {
    private static final String logTag = "dpoint " + StoreContentView.class.getSimpleName();

    /**
     * Receives the store only when it and the listener are present and the store is not
     * click-disabled.
     */
    public interface OnStoreContentClickListener {
        void onStoreContentClick(@NonNull StoreContentData store);
    }

    @Nullable
    private StoreContentData store;
    @Nullable
    private OnStoreContentClickListener listener;

    private DisposablePicassoImageView logoImage;
    private DisposablePicassoImageView contentImage;
    private View dummyView;
    private TextView distanceText;
    private ImageView newBadge;
    private SendTargetDisplayResultTimerCheckView timerCheckView;

    public StoreContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true makes this FrameLayout the parent, so the returned root is this view
        // and the lookups search its inflated children.
        View root = inflater.inflate(R.layout.view_store_content, this, true);

        logoImage = root.findViewById(R.id.iv_store_content_logo);
        contentImage = root.findViewById(R.id.iv_store_content);
        dummyView = root.findViewById(R.id.iv_dummy_content);
        distanceText = root.findViewById(R.id.tv_store_content_distance);
        newBadge = root.findViewById(R.id.iv_store_contents_new);
        timerCheckView = root.findViewById(R.id.tcv_store_contents_item);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored silently while either the store or the listener is null.
                if (store == null || listener == null) {
                    return;
                }
                // Stores flagged click-disabled are dropped as well, without logging.
                if (store.isClickDisabled()) {
                    return;
                }

                AppLogger.debug(logTag, "store content clicked");
                listener.onStoreContentClick(store);
            }
        });
    }

}
