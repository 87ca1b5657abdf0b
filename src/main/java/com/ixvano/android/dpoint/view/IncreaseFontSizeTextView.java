/*
 * Enlarges a fixed set of text sizes when the app's font-size-increase setting is on and the view
 * is not marked NoIncreaseFont. The choice is made once in the constructor and stored in enabled.
 * The XML text size and every later setTextSize call are converted to px, cut down to whole dp,
 * and looked up in SIZE_MAP, and the mapped size is applied in px. Sizes that are not in the map
 * stay as they are.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixvano.android.dpoint.application.DocomoApplication;

import java.util.HashMap;

import com.ixvano.android.dpoint.R;

/**
 * A TextView that adjusts its font size based on application configuration.
 */
public class IncreaseFontSizeTextView extends AppCompatTextView {

    /**
     * Keys are whole dp sizes and values are the new dp sizes: 16→18, 14→16, 12 and 11→14.2,
     * 10→12. Any other size is kept.
     */
    private static final HashMap<Integer, Float> SIZE_MAP = new HashMap<Integer, Float>() {
        {
            int largeSize = 18;
            put(16, (float) largeSize);

            int mediumSize = 16;
            put(14, (float) mediumSize);

            float normalSize = 14.2f;
            put(12, normalSize);

            put(11, normalSize);

            int smallSize = 12;
            put(10, (float) smallSize);
        }
    };

    // このテキストビューが文字拡大対象か.
    private final boolean enabled;

    /**
     * Instantiates a new Increase Font Size TextView.
     *
     * @param context 　the context.
     * @param attrs   　the attrs.
     */
    public IncreaseFontSizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        enabled = shouldIncreaseFontSize(context, attrs, 0);
        if (enabled) {
            // Scales the size inflated from XML once. Calling super avoids running the value
            // through the px conversion of the overrides again.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(getTextSize()));
        }
    }

    /**
     * このTextViewを文字拡大の対象とするか否かの決定. 文字拡大モードが有効で、
     * フォントサイズ固定指示がない場合に対象とする.
     */
    private boolean shouldIncreaseFontSize(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        if (!DocomoApplication.getInstance().getSettings().isFontSizeIncreaseEnabled()) {
            return false;
        }
        if (attrs != null && context != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.NoIncreaseFont, defStyleAttr, 0);
            // Index 0 is the first attribute of NoIncreaseFont. When the attribute is absent, the
            // view is scaled.
            boolean noIncreaseFont = a.getBoolean(0, false);
            a.recycle();
            return !noIncreaseFont;
        }
        // Without attributes, the view is scaled whenever the setting is on.
        return true;
    }

    private float scaleFontSize(final float fontSizePx) {
        // The cast truncates. At density 2.0, 28px is 14 dp, which maps to 16 dp and becomes 32px.
        // 27px is 13.5 dp, which becomes 13 dp, is not in the map, and stays at 27px.
        int fontSizeDp = (int) pxToDp(fontSizePx);
        Float newFontSizeDp = SIZE_MAP.get(fontSizeDp);
        return newFontSizeDp == null ? fontSizePx : dpToPx(newFontSizeDp);
    }

    private float pxToDp(final float fontSizePx) {
        return fontSizePx / getContext().getResources().getDisplayMetrics().density;
    }

    private float dpToPx(final float fontSizeDp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fontSizeDp, getContext().getResources().getDisplayMetrics());
    }

    private float spToPx(final float fontSizeSp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizeSp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public final void setTextSize(final float fontSizeSp) {
        if (enabled) {
            // The value is treated as sp and converted to px before the lookup, so font scale
            // affects the match. At density 2 and font scale 1.3, 12sp is 31.2px, which is 15.6
            // dp, becomes 15 dp, and is not mapped.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(spToPx(fontSizeSp)));
        } else {
            super.setTextSize(fontSizeSp);
        }
    }

    @Override
    public final void setTextSize(final int unit, final float size) {
        if (enabled) {
            // Any unit is first turned into px by applyDimension, then matched like the other
            // paths.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics())));
        } else {
            // When disabled, the size and unit pass through unchanged.
            super.setTextSize(unit, size);
        }
    }

}
