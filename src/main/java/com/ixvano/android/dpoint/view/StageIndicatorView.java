/*
 * Seek bar used as a read-only stage indicator: it consumes every touch and styles itself from the
 * stage stored in AppSettings. At construction it turns off the split track, installs the touch
 * blocker and applies drawables from StageThemeProvider for the current stage.
 */
package com.ixvano.android.dpoint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.enumerate.StageType;
import com.ixvano.android.dpoint.theme.StageThemeProvider;
import com.ixvano.android.dpoint.theme.model.StageTheme;

public class StageIndicatorView extends AppCompatSeekBar {
    private StageType stage;
    private long touchStartTime = 0;
    private long touchEndTime = 0;

    public StageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchBehavior();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchBehavior() {
        setSplitTrack(false);

        // タッチ操作を無効化する
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every event stops dragging, so the value cannot be changed by touch.
                return true;
            }
        });

        updateStageTheme();
    }

    private void updateStageTheme() {
        AppSettings settings = new AppSettings(getContext());
        StageType newStage = settings.getStage();

        // stage starts null, so the first call applies the theme unless the stored stage is also
        // null; an unchanged stage skips reloading drawables.
        if (stage == newStage) {
            return;
        }

        stage = newStage;

        StageTheme stageTheme = new StageThemeProvider().create(getContext());
        setProgressDrawable(stageTheme.getProgressDrawable());
        setThumb(stageTheme.getThumbDrawable());
        setThumbOffset(0);
        // New drawables may change the bar's measured size, so layout is requested.
        requestLayout();
    }
}
