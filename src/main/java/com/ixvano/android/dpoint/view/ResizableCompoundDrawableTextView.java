/*
 * A TextView that reads a drawable width and height from XML attributes and builds drawables
 * resized to them, ready for use as compound drawables.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;

/**
 * 複合ドロワブルのサイズを調整可能なTextView<br>
 * 属性で指定した幅・高さでドロワブルを生成する<br>
 */
public class ResizableCompoundDrawableTextView extends AppCompatTextView {

    private int drawableWidth;

    private int drawableHeight;

    public ResizableCompoundDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ResizableCompoundDrawableTextView);
        // Attribute index 1 is the width and index 0 the height; a missing attribute gives 0.
        drawableWidth = typedArray.getDimensionPixelSize(1, 0);
        drawableHeight = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
    }

    /**
     * @param resourceId ドロワブルのリソースID
     * @return サイズを調整したドロワブル
     */
    public Drawable getResizedDrawable(int resourceId) {
        // コンテキストが取得できない場合はnullを返す
        if (getContext() == null) {
            // Without a Context no drawable can be loaded, so null is returned and the caller must
            // check for it.
            return null;
        }
        Drawable d = ContextCompat.getDrawable(getContext(), resourceId);
        if (d == null) {
            return null;
        }
        // Right and bottom are set to the attribute values, so the size equals drawableWidth by
        // drawableHeight only when left and top are 0; the result suits setCompoundDrawables,
        // which uses these bounds, while the intrinsic-bounds variant would replace them.
        d.setBounds(d.getBounds().left, d.getBounds().top, drawableWidth, drawableHeight);
        return d;
    }
}
