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
 * 左上の角丸半径を持つレイアウトクラス
 */
public class UpperLeftRoundedView extends FrameLayout {
    /**
     * クリッピングパス
     */
    private final Path clipPath = new Path();

    /**
     * 描画範囲
     */
    private final RectF bounds = new RectF();

    /**
     * 角丸半径
     */
    private final float[] cornerRadii = new float[8];

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   属性
     */
    public UpperLeftRoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadCornerRadius(context, attrs, 0);
    }

    /**
     * 角丸半径をセットします。
     * input
     * context: コンテキスト
     * attrs: 属性
     * defStyle: style属性
     *
     * @param context  コンテキスト
     * @param attrs    属性
     * @param defStyle style属性
     */
    private void loadCornerRadius(Context context, AttributeSet attrs, int defStyle) {
        // With null attrs every radius stays 0 and the clip is a plain rectangle.
        if (attrs != null && context != null) {
            // When the attribute is missing, the radius defaults to the
            // card_design_new_icon_radius dimen.
            TypedArray a = context
                    .getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.UpperLeftRoundedView, defStyle, 0);
            // デフォルトを dimen から取得している。
            float radius = a.getDimension(
                    R.styleable.UpperLeftRoundedView_cornerRadius,
                    context.getResources().getDimension(R.dimen.card_design_new_icon_radius));
            // Only indices 0 and 1, the top-left x and y, are set. The other three corners stay 0.
            cornerRadii[0] = radius;
            cornerRadii[1] = radius;
            a.recycle();
        }
    }

    /**
     * 子要素を描画します。
     * input
     * canvas: Canvas
     *
     * @param canvas キャンバス
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        // Only the children are clipped. The save count is restored so later drawing is not
        // clipped.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * サイズ変更時の処理。クリップ用の四角形に角丸を追加します。
     *
     * @param w    変更後の幅
     * @param h    変更後の高さ
     * @param oldw 変更前の幅
     * @param oldh 変更前の高さ
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Viewの境目
        bounds.set(0, 0, w, h);

        // クリップパスをリセットして境目を追加
        clipPath.reset();
        // bounds and clipPath are reused, so a size change allocates nothing.
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        clipPath.close();
    }
}
