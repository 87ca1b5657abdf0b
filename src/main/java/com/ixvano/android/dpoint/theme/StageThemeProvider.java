package com.ixvano.android.dpoint.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.enumerate.StageType;
import com.ixvano.android.dpoint.theme.model.StageTheme;
import com.ixvano.android.dpoint.util.DisplayUtils;

/**
 * Makes the stage indicator's drawables in the colour of the user's stored stage (AppSettings).
 */
public class StageThemeProvider {

    private static final int TRACK_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    /**
     * @param context any context
     * @return the drawables for the stored stage (REGULAR's when none is stored)
     */
    public StageTheme create(final Context context) {
        final StageType stage = new AppSettings(context).getStage();
        final int color = colorOf(stage == null ? StageType.REGULAR : stage);
        final float radius = DisplayUtils.dpToPx(context, 4);

        final GradientDrawable track = new GradientDrawable();
        track.setColor(TRACK_COLOR);
        track.setCornerRadius(radius);
        final GradientDrawable fill = new GradientDrawable();
        fill.setColor(color);
        fill.setCornerRadius(radius);
        final LayerDrawable progress = new LayerDrawable(new Drawable[] {
                track, new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL)});
        progress.setId(0, android.R.id.background);
        progress.setId(1, android.R.id.progress);

        final int size = DisplayUtils.dpToPx(context, 16);
        final GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(color);
        thumb.setSize(size, size);
        return new StageTheme(progress, thumb);
    }

    private static int colorOf(final StageType stage) {
        switch (stage) {
            case BRONZE:
                return Color.rgb(0xB0, 0x72, 0x3A);
            case SILVER:
                return Color.rgb(0x9E, 0x9E, 0x9E);
            case GOLD:
                return Color.rgb(0xC9, 0xA0, 0x2C);
            case PLATINUM:
                return Color.rgb(0x5C, 0x6B, 0x7A);
            case REGULAR:
            default:
                return Color.rgb(0xCC, 0x00, 0x33);
        }
    }
}
