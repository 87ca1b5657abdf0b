/*
 * A FrameLayout that clips its children to a rounded rectangle whose four corner radii come from
 * XML attributes. The radii are read once in the constructor, the clip path is rebuilt whenever
 * the size changes, and dispatchDraw applies it only while the children are drawn, so the layout's
 * own background, drawn before dispatchDraw, is not clipped.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import styleable.StyleableAttrs;

/**
 * 角丸CLIP付きのFrameLayout実装
 */
public class RoundClipFrameLayout extends FrameLayout {

    /**
     * クリッピング用のClipPath
     */
    private final Path clipPath = new Path();

    /**
     * 角丸半径左上
     */
    private final int radiusTopLeft;
    /**
     * 角丸半径右上
     */
    private final int radiusTopRight;
    /**
     * 角丸半径左下
     */
    private final int radiusBottomLeft;
    /**
     * 角丸半径右下
     */
    private final int radiusBottomRight;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   アトリビュート
     */
    public RoundClipFrameLayout(Context context, AttributeSet attrs) {
        // Delegates with default style 0 so the attribute reading is in one place.
        this(context, attrs, 0);
    }

    /**
     * サイズ更新時のClipPath再定義
     *
     * @param w 幅
     * @param h 高さ
     */
    private void updateClipPath(int w, int h) {
        // Reset drops the path for the old size before the new rectangle is added.
        clipPath.reset();
        // 各角丸半径を指定
        float[] radiusList = new float[]{
                radiusTopLeft, radiusTopLeft,
                radiusTopRight, radiusTopRight,
                radiusBottomRight, radiusBottomRight,
                radiusBottomLeft, radiusBottomLeft,
        };
        // 再定義
        clipPath.addRoundRect(new RectF(0, 0, w, h), radiusList, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Canvas上でClipを指定
        int checkPoint = canvas.save();
        canvas.clipPath(clipPath);
        // 通常通り描画
        super.dispatchDraw(canvas);
        // Clip解除
        canvas.restoreToCount(checkPoint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt with the new width and height so the rounded corners follow the
        // current bounds.
        updateClipPath(w, h);
    }

    /**
     * コンストラクタ
     *
     * @param context      コンテキスト
     * @param attrs        アトリビュート
     * @param defStyleAttr StyleId
     */
    public RoundClipFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are resolved with defStyleAttr and no default style resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ROUND_CLIP_FRAME_LAYOUT, defStyleAttr, 0);
        // Index 2 is top left, 3 top right, 0 bottom left and 1 bottom right; any missing
        // attribute gives radius 0.
        radiusTopLeft = typedArray.getDimensionPixelSize(2, 0);
        radiusTopRight = typedArray.getDimensionPixelSize(3, 0);
        radiusBottomLeft = typedArray.getDimensionPixelSize(0, 0);
        radiusBottomRight = typedArray.getDimensionPixelSize(1, 0);
        typedArray.recycle();
    }
}
