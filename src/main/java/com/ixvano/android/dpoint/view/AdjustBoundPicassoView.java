/*
 * Image view that records its width at the first layout and restores that width before each load
 * or bitmap display. Once a bitmap arrives, it compares aspect ratios and switches one layout
 * dimension to wrap content.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class AdjustBoundPicassoView extends FreeHeightPicassoView {
    /**
     * Null until the first onLayout, so loads before that keep the current width.
     */
    private Integer fixedWidth = null;

    public AdjustBoundPicassoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap adjustLayoutToBitmap(final Bitmap bitmap) {
        ViewGroup.LayoutParams params = getLayoutParams();

        // Compares height-to-width ratios: a 100x300 bitmap (3.0) in a 200x200 view (1.0) sets the
        // width to wrap; a 300x100 bitmap sets the height to wrap.
        if (((float)bitmap.getHeight() / (float)bitmap.getWidth() > (float)getHeight() / (float)getWidth())) {
            // 画像がビューより縦長の場合は幅を画像に合わせる
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // それ以外は高さを画像に合わせる
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return bitmap;
    }

    @Override
    ImageLoadTask.ImageLoadCallback getImageLoadListener() {
        return new ImageLoadTask.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A null bitmap leaves the current image and layout untouched; onError likewise
                // does nothing.
                if (bitmap == null) {
                    return;
                }
                AdjustBoundPicassoView.this.setImageBitmap(adjustLayoutToBitmap(bitmap));
            }

            @Override
            public void onError() {
            }
        };
    }

    @Override
    public void loadImage(@NonNull String imagePath) {
        if (fixedWidth != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = fixedWidth;
        }
        super.loadImage(imagePath);
    }

    public void showBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (fixedWidth != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = fixedWidth;
        }
        setImageBitmap(adjustLayoutToBitmap(bitmap));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (fixedWidth == null) {
            // 最初のレイアウト時の幅を保持する
            fixedWidth = getWidth();
        }
    }
}
