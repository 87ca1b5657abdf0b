/*
 * Draws the top screen as a stack of bitmap layers and, in NORMAL or SPECIAL mode, clips them to a
 * circle whose radius a ValueAnimator scales, then lays an oval bitmap over that circle. init
 * loads each layer's bitmap and hands this view to each layer as its invalidator. The first onDraw
 * fixes the circle's center and base radius and draws every layer once; later frames draw the
 * layers with the current mode. resetToStart, showNormal and showSpecial set the mode, replace the
 * animator and tell layers to transition, and each animator tick invalidates the view. Touches are
 * hit-tested by mode, and a press followed by a release is reported through ModeChangeListener.
 */
package com.ixvano.android.dpoint.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.cache.BitmapCache;
import com.ixvano.android.dpoint.util.DisplayUtils;
import com.ixvano.android.dpoint.view.layer.BackgroundLayer;
import com.ixvano.android.dpoint.view.layer.Character1Layer;
import com.ixvano.android.dpoint.view.layer.Character2Layer;
import com.ixvano.android.dpoint.view.layer.CloudLayer;
import com.ixvano.android.dpoint.view.layer.EffectLayer;
import com.ixvano.android.dpoint.view.layer.InvalidateHost;
import com.ixvano.android.dpoint.view.layer.LeftBubbleLayer;
import com.ixvano.android.dpoint.view.layer.LogoLayer;
import com.ixvano.android.dpoint.view.layer.MaskLayer;
import com.ixvano.android.dpoint.view.layer.RightBubbleLayer;
import com.ixvano.android.dpoint.view.layer.TopBarLayer;

/**
 * トップ画面Poincoコンポーネント協調View
 */

public class TopPoincoView extends View implements InvalidateHost.Invalidator {


    private static final String TAG = "TopPoincoView";

    /**
     * 表示モード
     */
    public enum Mode {
        START,
        SPECIAL,
        NORMAL
    }

    private MaskLayer maskLayer;
    private BackgroundLayer backgroundLayer;
    private Character1Layer character1Layer;
    private Character2Layer character2Layer;
    private CloudLayer cloudLayer;
    private LogoLayer logoLayer;
    private EffectLayer effectLayer;
    private LeftBubbleLayer leftBubbleLayer;
    private RightBubbleLayer rightBubbleLayer;
    private TopBarLayer topBarLayer;


    /**
     * Starts as a 0-to-0 animator that is never started, so onDraw always has an animator to read
     * a scale from before any show call.
     */
    private ValueAnimator animator = ValueAnimator.ofFloat(0, 0);

    /**
     * Guards the one-time drawLayers call in onDraw, which sets centerX, centerY and radius; until
     * the first draw these stay 0, and the NORMAL touch hit box depends on them.
     */
    private boolean initialized = false;
    /**
     * Base radius of the clip circle in pixels; the drawn circle is radius multiplied by (1 +
     * animated value).
     */
    private int radius;

    private float centerX, centerY;

    private Bitmap maskBitmap;
    private Rect srcRect;
    private RectF dstRect;
    private Paint paint;
    private ModeChangeListener listener;
    private Mode mode = Mode.START;
    /**
     * Set by playEffect and cleared by the next onDraw, so the one-argument effect draw runs once
     * per request.
     */
    private boolean effectRequested = false;
    /**
     * True only when an ACTION_DOWN landed inside the current mode's hit area; the next ACTION_UP
     * fires the listener only in that case and then clears it.
     */
    private boolean pressed = false;

    /**
     * 左の吹き出し文言
     */
    private String leftMessage;

    /**
     * 右の吹き出し文言
     */
    private String rightMessage;

    public interface ModeChangeListener {
        void onNormalClick();

        void onSpecialClick();
    }

    // ---------------------------------- public Constructors start
    public TopPoincoView(Context context) {
        super(context);
        init(context);
    }

    public TopPoincoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopPoincoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // ---------------------------------- public Constructors end

    private Bitmap loadCachedBitmap(Context context, int resId) {

        // The cache key is the resource id as a string. On a miss the bitmap is decoded and
        // stored, so other instances reuse the mask, background and cloud bitmaps, while the other
        // layers decode fresh copies through decodeBitmap.
        Bitmap b = BitmapCache.get(String.valueOf(resId));
        if (b == null) {
            b = BitmapFactory.decodeResource(context.getResources(), resId);
            BitmapCache.put(String.valueOf(resId), b);
        }
        return b;

    }

    /**
     * Every animator made in showNormal and showSpecial gets this same listener, so each animation
     * frame triggers onDraw, which rereads the animated value.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }
    };

    private void init(Context context) {

        // マスク
        maskLayer = new MaskLayer();
        Bitmap maskLayerBitmap = loadCachedBitmap(context, R.drawable.poinco_bg_mask);
        maskLayer.setBitmap(maskLayerBitmap);
        maskLayer.setInvalidator(this);

        // 背景1
        backgroundLayer = new BackgroundLayer();
        Bitmap bitmap = loadCachedBitmap(context, R.drawable.poinco_bg);
        backgroundLayer.setBitmap(bitmap);
        backgroundLayer.setInvalidator(this);

        // バー
        topBarLayer = new TopBarLayer();
        Bitmap barBitmap = decodeBitmap(context, R.drawable.icon_top_bar);
        topBarLayer.setBitmap(barBitmap);
        topBarLayer.setInvalidator(this);

        // キャラクター1
        character1Layer = new Character1Layer();
        Bitmap characterBitmap = decodeBitmap(context, R.drawable.top_dpoint_chara_01);
        character1Layer.setBitmap(characterBitmap);
        character1Layer.setInvalidator(this);
        // キャラクター2
        character2Layer = new Character2Layer();
        Bitmap cactusBitmap = decodeBitmap(context, R.drawable.top_dpoint_chara_02);
        character2Layer.setBitmap(cactusBitmap);
        character2Layer.setInvalidator(this);
        // 雲
        cloudLayer = new CloudLayer();
        Bitmap cloudBitmap = loadCachedBitmap(context, R.drawable.icon_top_cloud);
        cloudLayer.setBitmap(cloudBitmap);
        cloudLayer.setInvalidator(this);
        // ロゴ
        logoLayer = new LogoLayer();
        Bitmap logoBitmap = decodeBitmap(context, R.drawable.icon_top_dlogo);
        logoLayer.setBitmap(logoBitmap);
        logoLayer.setInvalidator(this);
        // 左吹き出し
        leftBubbleLayer = new LeftBubbleLayer();
        Bitmap leftBubbleBitmap = decodeBitmap(context, R.drawable.icon_top_fukidashi_circle);
        leftBubbleLayer.setBitmap(leftBubbleBitmap);
        leftBubbleLayer.setInvalidator(this);
        // 右吹き出し
        rightBubbleLayer = new RightBubbleLayer();
        Bitmap rightBubbleBitmap = decodeBitmap(context, R.drawable.icon_top_fukidashi_circle_right);
        rightBubbleLayer.setBitmap(rightBubbleBitmap);
        rightBubbleLayer.setInvalidator(this);
        // エフェクト (onDraw and playEffect use it on every frame)
        effectLayer = new EffectLayer();
        effectLayer.setInvalidator(this);

        // Mask用Bitmap
        maskBitmap = decodeBitmap(context, R.drawable.oval2);
        // srcRect spans the whole oval bitmap, so drawBitmap scales all of it into dstRect on each
        // frame.
        srcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        dstRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 中心座標と半径を決め、レイヤーを初期描画する
     * @param canvas キャンバス
     */
    private void drawLayers(Canvas canvas) {
        // Runs once from the first onDraw, because it needs the canvas width to compute the
        // center.
        Context context = DocomoApplication.getInstance().getApplicationContext();

        int height = context.getResources().getDimensionPixelSize(R.dimen.normal_top_height_large);
        int templateSeparator = DisplayUtils.dpToPx(getContext(), 69);
        int windowRadius = context.getResources().getDimensionPixelSize(R.dimen.window_radius);
        centerX = canvas.getWidth() / 2;
        // centerY is the midpoint between the 69dp separator and the large top height. For
        // example, height 300px and a separator of 138px (69dp at density 2) give 138 + 162 / 2 =
        // 219; both divisions are integer divisions.
        centerY = templateSeparator + (height - templateSeparator) / 2;
        radius = windowRadius;

        // This first pass uses each layer's one-argument draw without a mode, and the effect layer
        // is left out.
        maskLayer.draw(canvas);
        backgroundLayer.draw(canvas);
        topBarLayer.draw(canvas);
        cloudLayer.draw(canvas);
        character1Layer.draw(canvas);
        character2Layer.draw(canvas);
        logoLayer.draw(canvas);
        leftBubbleLayer.draw(canvas);
        rightBubbleLayer.draw(canvas);
    }

    private Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Only the two characters, the cloud and the logo are told to transition. START also turns off
     * the circular clip and the oval in onDraw.
     */
    public void resetToStart() {

        mode = Mode.START;
        character2Layer.transition(mode, true);
        character1Layer.transition(mode, true);
        cloudLayer.transition(mode, true);
        logoLayer.transition(mode, true);
    }

    public void showNormal(boolean enableAnime) {
        mode = Mode.NORMAL;
        if (enableAnime) {
            // The value runs from 3.5 down to 0 over 500 ms, so the clip circle shrinks from 4.5
            // times radius to radius. For radius 100px that is 450px down to 100px.
            animator = ValueAnimator.ofFloat(3.5f, 0);
            animator.setDuration(500);
        } else {
            // Without animation, the 0-to-0 animator leaves the circle at exactly radius, and
            // starting it still triggers one redraw through the listener.
            animator = ValueAnimator.ofFloat(0, 0);
            animator.setDuration(0);
        }
        animator.addUpdateListener(updateListener);
        animator.start();

        //状態を設定する
        character2Layer.transition(mode, enableAnime);
        character1Layer.transition(mode, enableAnime);
        cloudLayer.transition(mode, enableAnime);
        leftBubbleLayer.transition(mode, enableAnime);
        rightBubbleLayer.transition(mode, enableAnime);
    }

    public void showSpecial() {
        mode = Mode.SPECIAL;
        // The value runs from 0 up to 7 over 150 ms, so the circle grows from radius to 8 times
        // radius, for example from 100px to 800px, opening the clip outward.
        animator = ValueAnimator.ofFloat(0, 7);
        animator.setDuration(150);
        animator.addUpdateListener(updateListener);
        animator.start();
        logoLayer.transition(mode, true);
        cloudLayer.transition(mode, true);
    }

    /**
     * エフェクト描画開始
     */
    public void playEffect() {
        // The layer starts first; the flag then makes the next onDraw do the extra one-argument
        // effect draw.
        effectLayer.start();
        effectRequested = true;
    }

    /**
     * 再描画
     */
    @Override
    public void requestRedraw() {
        // This is the Invalidator callback handed to every layer through setInvalidator; it only
        // invalidates this view.
        this.invalidate();
    }

    /**
     * 左の吹き出し文言取得
     *
     * @return 左の吹き出し文言
     */
    public String getLeftMessage() {
        return leftMessage;
    }

    /**
     * 右の吹き出し文言取得
     *
     * @return 右の吹き出し文言
     */
    public String getRightMessage() {
        return rightMessage;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!initialized) {
            this.drawLayers(canvas);
            initialized = true;
        }

        // エフェクト描画
        if (effectRequested) {
            // Drawn before the mask and bubble layers, so everything drawn later in the frame
            // paints over this one-off effect pass.
            effectLayer.draw(canvas);
            effectRequested = false;
        }

        // The mask and both bubbles are drawn before clipPath, so they are never limited to the
        // circle.
        maskLayer.draw(canvas, mode);
        leftBubbleLayer.draw(canvas, mode);
        rightBubbleLayer.draw(canvas, mode);

        // The cast relies on every animator here being built with ofFloat.
        float val = (Float) animator.getAnimatedValue();

        if (mode == Mode.NORMAL || mode == Mode.SPECIAL) {
            // A new circular path is built each frame and clips everything drawn after it. In
            // START mode, layers draw unclipped.
            Path path = new Path();
            path.addCircle(centerX, centerY, radius + radius * val, Path.Direction.CCW);
            canvas.clipPath(path);
        }

        backgroundLayer.draw(canvas, mode);
        topBarLayer.draw(canvas, mode);
        cloudLayer.draw(canvas, mode);
        character2Layer.draw(canvas, mode);
        character1Layer.draw(canvas, mode);
        logoLayer.draw(canvas, mode);
        effectLayer.draw(canvas, mode);


        if (mode == Mode.NORMAL || mode == Mode.SPECIAL) {

            // Uses the same radius as the clip, so the oval bitmap frames the clipped circle
            // exactly. For example, radius 100px and value 3.5 give 450px, so dstRect is a 900px
            // square around the center.
            float trueRadius = radius + radius * val;

            dstRect.set(centerX - trueRadius, centerY - trueRadius, centerX + trueRadius, centerY + trueRadius);

            canvas.drawBitmap(maskBitmap, srcRect, dstRect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width follows the parent's spec; the height passed to setMeasuredDimension comes from
        // getLayoutParams().height, and heightMeasureSpec is ignored.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        setMeasuredDimension(width, getLayoutParams().height | MeasureSpec.EXACTLY);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When the view is GONE, the mode logic is skipped and default View handling applies.
        if (getVisibility() == View.GONE) {
            return super.onTouchEvent(event);
        }

        // In NORMAL mode, the hit area is the square bounding the base circle, not the animated
        // one. With center (540, 219) and radius 100, a down at (600, 300) lies within x 440–640
        // and y 119–319, so it counts. Actions other than UP and DOWN fall through to super.
        if (mode == Mode.NORMAL) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (listener != null && pressed) {
                        listener.onNormalClick();
                    }
                    // Cleared on every release, so a later UP without a new qualifying DOWN fires
                    // nothing.
                    pressed = false;
                    return true;
                case MotionEvent.ACTION_DOWN:
                    // Reset on each DOWN, so a touch that misses cancels any earlier press.
                    pressed = false;
                    if (event.getX() >= centerX - radius && event.getX() <= centerX + radius && event.getY() >= centerY - radius && event.getY() <= centerY + radius) {
                        pressed = true;
                    }
                    return true;

            }
        } else {
            // Covers both START and SPECIAL. The hit area spans the cloud bitmap horizontally from
            // cloudLayer.getLeft() and runs vertically from 145dp to 187dp (145 + 42).
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (listener != null && pressed) {
                        listener.onSpecialClick();
                    }
                    pressed = false;
                    return true;

                case MotionEvent.ACTION_DOWN:
                    pressed = false;
                    if (event.getX() >= cloudLayer.getLeft() && event.getX() <= cloudLayer.getLeft() + cloudLayer.getBitmap().getWidth()) {
                        if (event.getY() >= DisplayUtils.dpToPx(getContext(), 145)
                                && event.getY() <= (DisplayUtils.dpToPx(getContext(), 145) + DisplayUtils.dpToPx(getContext(), 42))) {
                            pressed = true;
                        }
                    }
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 左の吹き出し文言セット
     *
     * @param message 左の吹き出し文言
     */
    public void setLeftMessage(String message) {
        // The text goes to the bubble layer for drawing, and a copy is kept for getLeftMessage;
        // invalidate redraws the bubble.
        leftBubbleLayer.setMessage(message);
        leftMessage = message;
        invalidate();
    }

    /**
     * The listener may stay null; both ACTION_UP branches check for null before calling it.
     */
    public void setOnModeChangeListener(ModeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 右の吹き出し文言セット
     *
     * @param message 右の吹き出し文言
     */
    public void setRightMessage(String message) {
        rightBubbleLayer.setMessage(message);
        rightMessage = message;
        invalidate();
    }

}
