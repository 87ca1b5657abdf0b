/*
 * A FrameLayout wrapper that stores a listener and forwards text, either as a string or as a
 * resource id, to an inner TextView. ChevronListener declares no methods, so the listener is only
 * kept.
 */
package com.ixvano.android.dpoint.view;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * テキスト表示用のレイアウト
 */
public class RenewalChevronTextView extends FrameLayout {
    /**
     * リスナー
     */
    private ChevronListener listener;
    /**
     * レイアウト内テキスト
     */
    private TextView textView;

    /**
     * リスナー登録
     * @param listener リスナー
     */
    public void setListener(ChevronListener listener) {
        this.listener = listener;
    }

    /**
     * テキストデータセット
     * @param text テキスト
     */
    public void setText(String text) {
        // Sets the text on the inner TextView directly; nothing is stored in this class.
        textView.setText(text);
    }

    /**
     * リソースのテキストデータセット
     * @param resId ID
     */
    public void setTextId(int resId) {
        // The id is resolved by TextView as a string resource.
        textView.setText(resId);
    }

    protected RenewalChevronTextView() {
        super(null);
    }

    /**
     * リスナーインターフェース
     */
    public interface ChevronListener {

    }
}
