/*
 * Swaps in the coupon-terms layout for the indent-plus-hyperlink text view by overriding
 * initLayout.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.R;

/**
 * クーポン利用規約向けインデント付きハイパーリンクテキスト
 */
public class CouponTermIndentHyperLinkedTextView extends IndentHyperLinkedTextView {

    /**
     * コンストラクタ
     *
     * @param context
     */
    public CouponTermIndentHyperLinkedTextView(@NonNull final Context context) {
        super(context);
    }

    /**
     * テキストの描画レイアウトを初期化する
     *
     * @param context コンテキスト
     */
    @Override
    void initLayout(@NonNull Context context) {
        // With this as root, the inflated layout is attached to this view.
        View layout = LayoutInflater.from(context)
                .inflate(R.layout.view_coupon_term_indent_hyper_linked_text, this);
        // Fills the inherited indentText and hyperLinkedText fields from the inflated children.
        indentText = (TextView) layout.findViewById(R.id.tv_indent);
        hyperLinkedText = (HyperLinkedTextView) layout.findViewById(R.id.tv_hyper_link);
    }
}
