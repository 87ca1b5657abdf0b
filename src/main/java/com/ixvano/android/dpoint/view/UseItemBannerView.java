/*
 * Clickable banner that inflates view_use_item_banner into itself and forwards clicks to an
 * OnUseItemClickListener. The click carries the bound UseItemBannerData and item id. initViews
 * looks up the upper and lower banner images and the timer check view once at construction. The
 * click handler reads item, itemId and listener when the click happens.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.UseItemBannerData;
import app.util.AppLogger;
import com.ixvano.android.dpointsdk.view.DisposablePicassoImageView;

public class UseItemBannerView extends FrameLayout {
    private static final String logTag = "dpoint " + UseItemBannerView.class.getSimpleName();

    public interface OnUseItemClickListener {
        /**
         * Both arguments are non-null because the click handler checks them first.
         */
        void onUseItemClick(@NonNull UseItemBannerData item, @NonNull String itemId);
    }

    @Nullable
    private UseItemBannerData item;
    @Nullable
    private String itemId;
    @Nullable
    private OnUseItemClickListener listener;

    private DisposablePicassoImageView upsideBanner;
    private DisposablePicassoImageView downsideBanner;
    private SendTargetDisplayResultTimerCheckView timerCheckView;

    public UseItemBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true adds the layout under this FrameLayout, so the lookups below search
        // its inflated children.
        View root = inflater.inflate(R.layout.view_use_item_banner, this, true);

        upsideBanner = root.findViewById(R.id.small_upside_banner);
        downsideBanner = root.findViewById(R.id.small_downside_banner);
        timerCheckView = root.findViewById(R.id.tcv_use_banner_item);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three must be non-null; otherwise the click is dropped without logging.
                if (item == null || listener == null || itemId == null) {
                    return;
                }

                AppLogger.debug(logTag, "use item clicked");

                listener.onUseItemClick(item, itemId);
            }
        });
    }

    /**
     * Null is accepted and turns every later click into a no-op.
     */
    public void setListener(@Nullable OnUseItemClickListener listener) {
        this.listener = listener;
    }
}
