/*
 * Shows an overlay banner whose taps go to an OverlayPresenter: tapping the content tells the
 * presenter and runs a ClickAction with the host context, and tapping close tells it and hides the
 * view. The constructor inflates the layout once; setOverlayData and configuration changes rerun
 * setupLayout without inflating, to resize the side spaces and rebind the listeners and image.
 * Nothing is set up while the context or presenter is null.
 */
package com.ixvano.android.marketingsdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvano.android.marketingsdk.R;

import overlay.OverlayPresenter;

import model.ClickAction;
import model.OverlayData;

import java.util.Objects;

public class OverlayView extends LinearLayout {
    private static final String TAG = OverlayView.class.getSimpleName();
    private Context context;
    private OverlayPresenter presenter;
    private LinearLayout closeButtonLayout;
    private OverlayData data;

    /**
     * Truncates toward zero: at density 2.75, 144dp gives 396px.
     */
    private static int dpToPx(int dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    private void setupLayout(boolean attachToRoot) {
        // Returns before inflating, so with a null context or presenter the view stays empty.
        if (this.context == null || this.presenter == null) {
            return;
        }
        if (attachToRoot) {
            LayoutInflater.from(getContext()).inflate(R.layout.overlay, this, true);
        }

        // Side spaces are only added when the window is larger than the threshold on both axes.
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        int height = 0;
        int space = 0;
        if (wm != null) {
            // From API level 31 (S) the current window bounds are read; lower levels use the
            // default display's size.
            if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                width = bounds.width();
                height = bounds.height();
            } else {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                width = size.x;
                height = size.y;
            }
            final int REIGHT_SPACE_THRESHOLD = 500;
            int threshold = dpToPx(REIGHT_SPACE_THRESHOLD, this.context);
            // Example at density 2: the threshold is 1000px and the space 288px, so a 1080x2340
            // window gets the spaces while a 720x1280 one keeps them at 0.
            if (width > threshold && height > threshold) {
                final int REIGHT_SPACE = 144;
                space = dpToPx(REIGHT_SPACE, this.context);
            }
        }
        // One params object, with width space and height 0, is shared by both spacers.
        LayoutParams spaceParams = new LayoutParams(space, 0);
        findViewById(R.id.startSpace).setLayoutParams(spaceParams);
        findViewById(R.id.endSpace).setLayoutParams(spaceParams);
        findViewById(R.id.overlayContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter hears about the tap before the click action runs.
                OverlayView.getPresenter(OverlayView.this).onContentClick();
                new ClickAction(OverlayView.getHostContext(OverlayView.this)).execute();
            }
        });
        closeButtonLayout = findViewById(R.id.closeButtonLayout);
        closeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button is disabled for 1000 ms so repeated taps in that time do not
                // reach the presenter again.
                OverlayView.getButtonContainer(OverlayView.this).setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OverlayView.getButtonContainer(OverlayView.this).setEnabled(true);
                    }
                }, 1000);

                final OverlayPresenter presenter = OverlayView.getPresenter(OverlayView.this);
                presenter.onCloseClick();

                // The banner is hidden once the host has heard about the close.
                setVisibility(View.GONE);
            }
        });
        ImageView overlayImageView = findViewById(R.id.overlayImage);
        // Without data the image view keeps whatever it already shows.
        if (this.data != null) {
            overlayImageView.setImageBitmap(this.data.getImage());
        }
    }

    public void hideCloseButton() {
        findViewById(R.id.closeButtonLayout).setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-measures the window for the new configuration before the presenter refreshes this
        // view.
        setupLayout(false);
        presenter.refresh(this);
        super.onConfigurationChanged(newConfig);
    }

    public void setOverlayData(OverlayData data) {
        this.data = data;
        setupLayout(false);
    }

    /**
     * @param context the host's context
     * @param presenter receives the taps
     */
    public OverlayView(Context context, OverlayPresenter presenter) {
        super(context);
        this.context = context;
        this.presenter = presenter;
        setupLayout(true);
    }

    public static OverlayPresenter getPresenter(OverlayView view) {
        return view.presenter;
    }

    public static Context getHostContext(OverlayView view) {
        return view.context;
    }

    public static LinearLayout getButtonContainer(OverlayView view) {
        return view.closeButtonLayout;
    }

    /**
     * A null view throws NullPointerException here rather than at the field access.
     */
    public static OverlayData getData(OverlayView view) {
        Objects.requireNonNull(view);
        return view.data;
    }

}
