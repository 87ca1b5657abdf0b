/*
 * Shows a one-shot animated PNG overlay at a vertical offset chosen by the caller, and hides
 * itself when playback ends. The view starts gone. showWithTopMargin and showForReceipt first move
 * it by rewriting the top margin, then make it visible. They then pass a raw resource id to
 * playAnimation, which wraps it in an APNGDrawable limited to one loop; the drawable's end
 * callback sets the view back to GONE. showWithTopMargin always plays the same fixed animation
 * type, while showForReceipt plays the type the receipt carries and shows nothing when that type
 * is null.
 */
package com.ixvano.android.dpoint.view.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.ReceiptAnimationType;
import com.ixvano.android.dpoint.json.model.sub.ReceiptList;

import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

import com.github.penfeizhou.animation.apng.APNGDrawable;

/**
 * アニメーション表示(ポイント贈呈)専用カスタムView.
 */
public class ReceiptModalPointAnimationView extends FrameLayout {
    /**
     * アニメーション表示Container.
     */
    private FrameLayout mContainer;
    /**
     * アニメーション表示画像.
     */
    private ImageView mAnimationView;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs XMLで定義された属性セット
     */
    public ReceiptModalPointAnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 画像View初期化.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, inflate returns the root passed in, so mContainer is this
        // view itself. The margin edits in the show methods therefore act on the layout params
        // this view has in its parent.
        mContainer = (FrameLayout) inflater.inflate(R.layout.view_receipt_modal_point_animation, this, true);
        mAnimationView = (ImageView) mContainer.findViewById(R.id.iv_receipt_point_animation);

        // Starts hidden; only the show methods make it visible.
        setVisibility(View.GONE);
    }

    /**
     * アニメーションを再生する.
     * @param context 呼出元コンテキスト
     * @param resId リソースID
     */
    private void playAnimation(final Context context, final int resId) {
        // Guards against a call made before initViews has found the image view.
        if (mAnimationView == null) {
            return;
        }

        // AnimationCompositionの作成
        ResourceStreamLoader composition = new ResourceStreamLoader(context, resId);
        APNGDrawable animation = new APNGDrawable(composition);
        mAnimationView.setImageDrawable(animation);

        // 1回再生し、終了時に非表示にする
        animation.setLoopLimit(1);
        // The end callback sets the whole view back to GONE, so each call shows the view, plays
        // once and disappears without the caller hiding it.
        animation.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(final Drawable drawable) {
                super.onAnimationEnd(drawable);
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * アニメーション表示.
     * @param top アニメーションViewの上下位置
     */
    public void showWithTopMargin(final int top) {
        Context context = getContext();
        if (context == null || mContainer == null) {
            return;
        }

        // マージンを設定する
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mContainer.getLayoutParams();
        // Only the top margin changes; left, right and bottom keep their current values.
        lp.setMargins(lp.leftMargin, top, lp.rightMargin, lp.bottomMargin);
        mContainer.setLayoutParams(lp);

        // ここまで来たら表示する
        setVisibility(View.VISIBLE);

        playAnimation(context, ReceiptAnimationType.ACCUMULATE_RANK_BENEFIT.getAnimation());
    }

    /**
     * レシートに応じたアニメーション表示.
     * @param receipt レシート情報
     * @param top アニメーションViewの上下位置
     */
    public void showForReceipt(final ReceiptList receipt, final int top) {
        Context context = getContext();
        if (context == null || mContainer == null) {
            return;
        }

        // マージンを設定する
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mContainer.getLayoutParams();
        lp.setMargins(lp.leftMargin, top, lp.rightMargin, lp.bottomMargin);
        mContainer.setLayoutParams(lp);

        // アニメーション再生
        ReceiptAnimationType animationType = receipt.getReceiptAnimationType();
        // The margin is updated even when the receipt has no animation type, but the view's
        // visibility is then left as it was.
        if (animationType != null) {
            setVisibility(View.VISIBLE);
            playAnimation(context, animationType.getAnimation());
        }

    }
}
