/*
 * Indented hyperlink row for coupon terms that differs from its parent only in the layout it
 * inflates. The parent constructor calls inflateViews, so this override fills the inherited indent
 * and link fields from the coupon-term layout.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.R;

/**
 * インデント付きハイパーリンクテキストのクーポン利用条件ページ用View
 */
public class SdkCouponTermIndentHyperLinkedTextView extends SdkIndentHyperLinkedTextView {

    public SdkCouponTermIndentHyperLinkedTextView(Context context) {
        super(context);
    }

    /**
     * 構成Viewを生成し、キャッシュ
     */
    @Override
    void inflateViews(@NonNull Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.sdk_view_coupon_term_indent_hyper_linked_text, this);
        indentText = root.findViewById(R.id.sdk_tv_indent);
        linkText = root.findViewById(R.id.sdk_tv_hyper_link);
    }
}
