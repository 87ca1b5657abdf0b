/*
 * Vertical list of indented text rows built from a multi-line string. The constructor reads a text
 * color and a coupon-term flag from XML. setIndentText then clears the layout, splits the text
 * into lines and adds one colored row per line, using the coupon-term row type when the flag is
 * set. setDefaultIndentText makes the same call with the dot marker.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.R;

/**
 * インデント付き文字列表示のためのレイアウト.
 */
public final class SdkIndentTextLayout extends LinearLayout {
    @ColorInt
    private final int indentTextColor;

    private final boolean isCouponTerm;

    public SdkIndentTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Both reads pass defStyleAttr 0, so only the XML attributes and the theme supply values.
        indentTextColor = readColor(context, attrs, 0);
        isCouponTerm = readCouponTermFlag(context, attrs, 0);
    }

    /**
     * XMLから設定されたテキストカラーを取得する
     *
     * @param context      {@link Context}
     * @param attrs        {@link AttributeSet}
     * @param defStyleAttr Default style attribute resource
     * @return インデントテキストの色を表す色コード, {@link TypedArray#getColor(int, int)}
     */
    @ColorInt
    private int readColor(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (attrs == null || context == null) {
            // Returns color 0 when built without attributes. With attributes, an unset
            // indentTextColor falls back to textColor_normal_primary.
            return 0;
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SdkIndentTextLayout, defStyleAttr, 0);
        @ColorInt int color = a.getColor(R.styleable.SdkIndentTextLayout_indentTextColor, ContextCompat.getColor(context, R.color.textColor_normal_primary));
        a.recycle();

        return color;
    }

    /**
     * XMLから設定されたクーポン利用条件フラグを取得する
     *
     * @param context      {@link Context}
     * @param attrs        {@link AttributeSet}
     * @param defStyleAttr Default style attribute resource
     * @return クーポン利用条件の場合はtrue
     */
    private boolean readCouponTermFlag(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (attrs == null || context == null) {
            return false;
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SdkIndentTextLayout, defStyleAttr, 0);
        boolean isCouponTerm = a.getBoolean(R.styleable.SdkIndentTextLayout_indentTextIsCouponTerm, false);
        a.recycle();

        return isCouponTerm;
    }

    /**
     * ハイパーリンク付きテキストを表示する
     *
     * @param item 表示テキスト
     */
    private void bindItem(@NonNull SdkIndentHyperLinkedTextView itemView, @Nullable String item,
                      @StringRes int textResId, @Nullable LinkClickListener linkClickListener) {
        // A blank line keeps its row but shows a space marker and no body text, preserving the gap
        // between items.
        if (TextUtils.isEmpty(item)) {
            itemView.setTextInfo(R.string.string_space);
        } else {
            itemView.setTextInfo(textResId);
            itemView.setLinkText(item, linkClickListener);
        }
    }

    /**
     * ハイパーリンク付きテキストを表示する
     *
     * @param text 表示テキスト
     * @param textResId 表示テキストの記号
     * @param linkClickListener リンククリックリスナー
     */
    public void setIndentText(@Nullable String text, @StringRes int textResId, @Nullable LinkClickListener linkClickListener) {
        // 一旦画面クリア
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);

        // テキストが設定されない場合はViewを生成しない
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // -1 selects the default dot marker; setDefaultIndentText relies on this.
        if (textResId == -1) {
            textResId = R.string.string_dot;
        }

        // Windows line endings are normalised first so no "\r" is left in the items. split drops
        // trailing empty strings, so "A\nB\n" yields two rows, while "A\n\nB" yields three rows
        // with an empty middle one.
        text = text.replace("\r\n", "\n");
        String[] textList = text.split("\n");

        // Viewの構成
        for (String item : textList) {
            // クーポン利用条件か他かで処理の違うViewを生成
            SdkIndentHyperLinkedTextView itemView;
            if (isCouponTerm) {
                itemView = new SdkCouponTermIndentHyperLinkedTextView(getContext());
            } else {
                itemView = new SdkIndentHyperLinkedTextView(getContext());
            }
            // Color is set before binding; bindItem then only sets text.
            itemView.setTextColor(indentTextColor);

            bindItem(itemView, item, textResId, linkClickListener);
            addView(itemView);
        }
    }

    public void setDefaultIndentText(@Nullable String text, @Nullable LinkClickListener linkClickListener) {
        setIndentText(text, -1, linkClickListener);
    }
}
