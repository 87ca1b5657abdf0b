/*
 * Splits text into lines and adds one indented row per line in a vertical layout. Each row shows a
 * marker string and the line's linked text. Attributes read in the constructor choose the row
 * class and its color: noIncreaseFont selects the no-increase row, otherwise couponTerm selects
 * the coupon-term row, and textColor is applied to each row. setIndentText removes the existing
 * rows first, so repeated calls replace rather than append.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;


/**
 * 字下げ対応(CSSで言うtext-indent)のための繰り返しレイアウト.
 */
public final class IndentTextLayout extends LinearLayout {

    // 文字拡大設定による文字サイズ変更を受けないか否か.
    private boolean noIncreaseFont = false;
    /**
     * 0, a fully transparent ARGB value, when the layout is built without attributes.
     */
    private final int textColor;
    private final boolean couponTerm;

    public IndentTextLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readNoIncreaseAttr(context, attrs, 0);
        textColor = readTextColorAttr(context, attrs, 0);
        couponTerm = readCouponTermAttr(context, attrs, 0);
    }

    private void readNoIncreaseAttr(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // When the setting is off, the flag is false and the standard row class is chosen.
        if (!DocomoApplication.getInstance().getSettings().isFontSizeIncreaseEnabled()) {
            noIncreaseFont = false;
            return;
        }
        if (attrs != null && context != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.NoIncreaseFont, defStyleAttr, 0);
            noIncreaseFont = a.getBoolean(0, false);
            a.recycle();
        } else {
            // Without attributes, rows use the no-increase variant.
            noIncreaseFont = true;
        }
    }

    private int readTextColorAttr(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        if (attrs != null && context != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.IndentTextLayout, defStyleAttr, 0);
            // Index 0 of IndentTextLayout is the color, which falls back to
            // textColor_normal_primary.
            int returnValue = a.getColor(0, ContextCompat.getColor(context, R.color.textColor_normal_primary));
            a.recycle();
            return returnValue;
        }
        return 0;
    }

    private boolean readCouponTermAttr(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        if (attrs != null && context != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.IndentTextLayout, defStyleAttr, 0);
            // Index 1 of the same styleable is the coupon-term flag.
            boolean returnValue = a.getBoolean(1, false);
            a.recycle();
            return returnValue;
        }
        return false;
    }

    private void bindLine(final IndentHyperLinkedTextView textView, final String line, final int marker, LinkClickListener listener) {
        // An empty line, such as a blank line between paragraphs, still gets a row. That row has
        // string_space in the marker slot and no linked text.
        if (TextUtils.isEmpty(line)) {
            textView.setTextInfo(R.string.string_space);
        } else {
            textView.setTextInfo(marker);
            // A null listener reaches setLinkText, which then shows the line as plain text without
            // link handling.
            textView.setLinkText(line, listener);
        }
    }

    /**
     * このレイアウトにテキストを設定する.
     *
     * @param text     設定するテキスト
     * @param marker   字下げ文字(R.string.string_dot等)
     * @param listener HTMLリンクをタップした際のイベントを受け取るリスナ
     */
    public void setIndentText(final String text, int marker, LinkClickListener listener) {
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // 未指定(-1)の場合はデフォルトの字下げ文字を使う
        if (marker == -1) {
            marker = R.string.string_dot;
        }
        // Normalizes CRLF first. For example, "a\r\nb\n\nc" gives ["a", "b", "", "c"]. split drops
        // trailing empty strings, so "a\n" gives one row.
        String[] lines = text.replace("\r\n", "\n").split("\n");

        for (String line : lines) {
            IndentHyperLinkedTextView textView;
            if (noIncreaseFont) {
                textView = new IndentNoIncreaseHyperLinkedTextView(getContext());
            } else {
                // The coupon-term row is used only when the font increase applies to this layout.
                if (couponTerm) {
                    textView = new CouponTermIndentHyperLinkedTextView(getContext());
                } else {
                    textView = new IndentHyperLinkedTextView(getContext());
                }
            }
            textView.setTextColor(textColor);
            bindLine(textView, line, marker, listener);
            addView(textView);
        }
    }

    /**
     * このレイアウトにテキストを設定する.
     *
     * @param text 設定するテキスト
     */
    public void setIndentTextDefault(final String text, LinkClickListener listener) {
        // -1 makes setIndentText fall back to string_dot.
        setIndentText(text, -1, listener);
    }

}
