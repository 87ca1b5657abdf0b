/*
 * Indented hyperlink row that reuses all of its parent's behaviour but inflates the no-increase
 * layout. The override runs from the parent constructor and must supply views with the same two
 * ids.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.R;

/**
 * インデント付きハイパーリンクテキストのView.
 */
public class SdkIndentNoIncreaseHyperLinkedTextView extends SdkIndentHyperLinkedTextView {

    public SdkIndentNoIncreaseHyperLinkedTextView(Context context) {
        super(context);
    }

    /**
     * 構成Viewを生成し、キャッシュ
     */
    @Override
    void inflateViews(@NonNull Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.sdk_view_indent_no_increase_hyper_linked_text, this);
        indentText = root.findViewById(R.id.sdk_tv_indent);
        linkText = root.findViewById(R.id.sdk_tv_hyper_link);
    }

}
