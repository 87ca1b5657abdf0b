package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;

import html.HtmlUtils;

import java.util.regex.Pattern;

/**
 * フォントサイズ対応のリンク付きTextView
 */
public class FontSizeHyperLinkedTextView extends HyperLinkedTextView {

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public FontSizeHyperLinkedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * タグの開始ではない"<"を"&lt;"に変換する
     *
     * @param targetText 対象のText
     * @return 変換されたText
     */
    private String escapeAngleBrackets(final String targetText) {
        String transformText = targetText;

        // タグの開始ではない"<"を"&lt;"に変換する
        Pattern pattern = Pattern.compile("<(?=[^a-zA-Z!\\\\/])");
        // Escapes a "<" followed by any character other than a letter, "!", "\" or "/". For
        // example, "1<2 <b>x</b>" becomes "1&lt;2 <b>x</b>", so it no longer breaks the HTML
        // parse. A "<" at the very end has nothing after it for the lookahead to match and stays
        // as it is.
        transformText = pattern.matcher(transformText).replaceAll("&lt;");

        return transformText;

    }

    @Override
    protected CharSequence buildText(final String text) {
        // Escaping has to happen before fromHtml, or a stray "<" would be read as the start of a
        // tag.
        return HtmlUtils.fromHtml(escapeAngleBrackets(text));
    }


}
