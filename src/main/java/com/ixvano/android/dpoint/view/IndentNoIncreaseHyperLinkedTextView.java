/*
 * Inflates view_indent_no_increase_hyper_linked_text instead of the default row layout and binds
 * the same two child fields. The parent constructor calls this overridden initLayout, so the
 * override runs inside super(context).
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvano.android.dpoint.R;

/**
 * The type Indent view.
 */
public class IndentNoIncreaseHyperLinkedTextView extends IndentHyperLinkedTextView {

    @Override
    void initLayout(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_indent_no_increase_hyper_linked_text, this);
        indentText = layout.findViewById(R.id.tv_indent);
        hyperLinkedText = layout.findViewById(R.id.tv_hyper_link);
    }

    public IndentNoIncreaseHyperLinkedTextView(Context context){
        super(context);
    }
}
