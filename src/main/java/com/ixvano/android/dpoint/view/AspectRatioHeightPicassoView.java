/*
 * Measures itself at the offered width and a height equal to that width times an aspectRatio
 * attribute, then lets the parent class measure with those sizes.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ixvano.android.dpoint.R;

/**
 * アスペクト比を保った状態でViewの幅に合わせてスケールアップ/スケールダウンするPicassoView
 */

public class AspectRatioHeightPicassoView extends FreeHeightPicassoView{

    private float aspectRatio;

    public AspectRatioHeightPicassoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioHeightPicassoView, 0, 0);
        // Reads index 0 of the styleable; a missing or negative value gives 0, which makes the
        // view measure 0 tall.
        aspectRatio = attributes.getFloat(0, 0.0f);
        attributes.recycle();

        if (aspectRatio < 0.0f) {
            aspectRatio = 0.0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 1080 and a ratio of 0.5 give a height of 540; the ratio is
        // height over width.
        int newHeight = (int) (aspectRatio * newWidth);
        setMeasuredDimension(newWidth, newHeight);


        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // The rewritten specs keep the original modes and go to the parent class's onMeasure,
        // which may set the final measured size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, modeWidth);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, modeHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
