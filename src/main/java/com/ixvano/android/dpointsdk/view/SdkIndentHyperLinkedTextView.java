/*
 * Row made of an indent marker and a hyperlinked text, inflated from a layout by inflateViews. The
 * constructor calls inflateViews, and subclasses override it to use another layout. Callers set
 * the marker with setTextInfo, the body with setLinkText, and one color for both.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ixvano.android.dpointsdk.R;

/**
 * インデント付きハイパーリンクテキストのView.
 */
public class SdkIndentHyperLinkedTextView extends RelativeLayout {
    public SdkIndentHyperLinkedTextView(Context context) {
        super(context);
        // Runs during construction, so an override executes before subclass fields are initialised
        // and should only fill indentText and linkText.
        inflateViews(context);
    }

    /**
     * 構成Viewを生成し、キャッシュ
     */
    void inflateViews(@NonNull Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.sdk_view_indent_hyper_linked_text, this);
        indentText = root.findViewById(R.id.sdk_tv_indent);
        linkText = root.findViewById(R.id.sdk_tv_hyper_link);
    }

    TextView indentText;
    SdkHyperLinkedTextView linkText;

    /**
     * ハイパーリンク付きテキストを表示する
     * @param text 表示テキスト
     */
    public void setLinkText(@NonNull String text, @Nullable LinkClickListener linkClickListener) {
        // Without a listener the text is set as is, so no HTML parsing or link handling takes
        // place.
        if (linkClickListener == null) {
            linkText.setText(text);
        } else {
            linkText.setHyperLinkText(text, linkClickListener);
        }
    }

    /**
     * 文字色を設定する
     * @param color 色
     */
    public void setTextColor(@ColorInt int color) {
        indentText.setTextColor(color);
        linkText.setTextColor(color);
    }

    /**
     * 文字を設定する
     * @param textResId 表示文字列
     */
    public void setTextInfo(@StringRes int textResId) {
        indentText.setText(textResId);
    }
}
