/*
 * Plays a one-shot heart animation as this view's background when a favourite is toggled. The two
 * methods follow the same steps. They differ only in which pair of animation drawables they pick,
 * one for the coupon list and one for the new header.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;

/**
 * クーポン一覧「お気に入りボタン」コンポーネント
 */
public class FavoriteButton extends View {

    /**
     * コンストラクタ
     * @param context コンテキスト情報
     * @param attrs   属性情報
     */
    public FavoriteButton(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * アニメーション呼び出し
     * @param isChecked true:お気に入り状態、false:お気に入り解除状態
     */
    public void animateCouponFavorite(final boolean isChecked) {
        AnimationDrawable animationDrawable;

        if (isChecked) {
            // Checked means the move into the favourite state, so off-to-on is chosen; unchecked
            // picks on-to-off.
            animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.coupon_tab_checkbox_heart_off_to_on_anim);
        } else {
            animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.coupon_tab_checkbox_heart_on_to_off_anim);
        }

        // 背景を更新
        setBackground(animationDrawable);
        // The drawable is started only after it is set as the background, so it animates on this
        // view. Each call replaces whatever background an earlier call left.
        animationDrawable.start();
    }

    /**
     * 新ヘッダー：アニメーション呼び出し
     *
     * @param isChecked true:お気に入り状態、false:お気に入り解除状態
     */
    public void animateRenewalFavorite(final boolean isChecked) {
        AnimationDrawable animationDrawable;

        if (isChecked) {
            animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(),
                    R.drawable.custom_renewal_checkbox_heart_off_to_on);
        } else {
            animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(),
                    R.drawable.custom_renewal_checkbox_heart_on_to_off);
        }

        // 背景を更新
        setBackground(animationDrawable);
        // Same set-then-start order as animateCouponFavorite.
        animationDrawable.start();
    }
}
