/*
 * Clips its children to a rectangle whose four corners each get their own radius, read once from
 * XML attributes and defaulting to 0 pixels. onSizeChanged rebuilds the shared clip path for the
 * new size, and dispatchDraw applies that path only while the children draw.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixvano.android.dpointsdk.R;

/**
 * 上下左右で設定可能な角丸レイアウトクラス
 */
public class RoundClipFrameLayout extends FrameLayout {
    /**
     * Reused across size changes; it is reset before each rebuild so old outlines do not pile up.
     */
    private final Path clipPath = new Path();
    private final int topLeftCornerRadius;
    private final int topRightCornerRadius;
    private final int bottomLeftCornerRadius;
    private final int bottomRightCornerRadius;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   属性
     */
    public RoundClipFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * コンストラクタ
     *
     * @param context      コンテキスト
     * @param attrs        属性
     * @param defStyleAttr style属性
     */
    public RoundClipFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getDimensionPixelSize converts each dimension to whole pixels; a missing attribute gives
        // 0, which leaves that corner square.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundClipFrameLayout, defStyleAttr, 0);
        // 上下左右の角丸半径を取得 指定がなければ0にする。
        topLeftCornerRadius = attributes.getDimensionPixelSize(R.styleable.RoundClipFrameLayout_clipTopLeftCornerRadius, 0);
        topRightCornerRadius = attributes.getDimensionPixelSize(R.styleable.RoundClipFrameLayout_clipTopRightCornerRadius, 0);
        bottomLeftCornerRadius = attributes.getDimensionPixelSize(R.styleable.RoundClipFrameLayout_clipBottomLeftCornerRadius, 0);
        bottomRightCornerRadius = attributes.getDimensionPixelSize(R.styleable.RoundClipFrameLayout_clipBottomRightCornerRadius, 0);
        // The TypedArray must be recycled once the last value has been read.
        attributes.recycle();
    }

    /**
     * 角丸のクリッピングをセットします。サイズが変わった場合に利用します。
     *
     * @param width  幅
     * @param height 高さ
     */
    private void updateClipPath(int width, int height) {
        clipPath.reset();

        // 上下左右で半径を指定できるので配列へ
        float[] mRadiusArray = new float[8];
        // addRoundRect reads x/y radius pairs clockwise from the top-left: top-left, top-right,
        // bottom-right, bottom-left. Each corner uses one radius for both axes, so 16px on the
        // top-left alone gives {16,16,0,0,0,0,0,0}.
        mRadiusArray[0] = topLeftCornerRadius;
        mRadiusArray[1] = topLeftCornerRadius;
        mRadiusArray[2] = topRightCornerRadius;
        mRadiusArray[3] = topRightCornerRadius;
        mRadiusArray[4] = bottomRightCornerRadius;
        mRadiusArray[5] = bottomRightCornerRadius;
        mRadiusArray[6] = bottomLeftCornerRadius;
        mRadiusArray[7] = bottomLeftCornerRadius;

        // クリッピング用のRect
        RectF mRect = new RectF(0, 0, width, height);
        clipPath.addRoundRect(mRect, mRadiusArray, Path.Direction.CW);
        clipPath.close();
    }

    /**
     * 子要素を描画
     *
     * @param canvas Canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring to the returned count keeps the clip from reaching anything drawn
        // after the children.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * w: 変更後の幅
     * h: 変更後の高さ
     * oldw: 変更前の幅
     * oldh: 変更前の高さ
     *
     * @param w    幅
     * @param h    高さ
     * @param oldw 変更前の幅
     * @param oldh 変更前の高さ
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding here keeps the clip matched to the current width and height.
        updateClipPath(w, h);
    }

}
