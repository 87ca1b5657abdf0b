/*
 * Speech-bubble message shown over a bottom bar that is split into five tab slots. show stores the
 * message, makes the view visible and sets its text. If the message's category maps to a
 * TabMessageType, show also picks a background and rebuilds the layout params so the bubble sits
 * over that type's tab. A tap passes the current message to the listener and then hides the view.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.MessageCategory;
import com.ixvano.android.dpoint.enumerate.TabMessageType;
import com.ixvano.android.dpoint.model.TabMessage;

/**
 * メインタブ用メッセージ表示Viewクラス
 */
public class TabMessageView extends RelativeLayout {

    /**
     * タップリスナー
     */
    public interface OnTabMessageClickListener {

        /**
         * Tap Messageタップ時
         *
         * @param tabMessage タブメッセージ
         */
        void onTabMessageClick(final TabMessage tabMessage);
    }

    private TextView messageText;
    /**
     * Holds the last value given to show and keeps it after a tap hides the view. A null value
     * makes taps do nothing.
     */
    private TabMessage tabMessage;
    private OnTabMessageClickListener clickListener = null;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public TabMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Viewのセットアップ
     */
    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_message, this, true);
        messageText = v.findViewById(R.id.tv_message);

        v.findViewById(R.id.touch_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (tabMessage == null) {
                    return;
                }
                // The listener runs first and hide follows unconditionally, so a show call made
                // inside the listener is undone at once.
                if (clickListener != null) {
                    clickListener.onTabMessageClick(tabMessage);
                }
                hide();
            }
        });
    }

    /**
     * メッセージを表示する
     *
     * @param message 表示するメッセージ
     */
    private void setMessage(final String message) {
        messageText.setText(message);
    }

    /**
     * リスナーのセット
     *
     * @param listener Listenerのセット
     */
    public void setOnTabMessageClickListener(final OnTabMessageClickListener listener) {
        clickListener = listener;
    }

    /**
     * メッセージの表示
     * @param message メッセージ
     * @param width 表示面の横幅
     */
    public void show(final TabMessage message, int width) {
        // Stored before the null check, so show(null, w) also clears the message that a later tap
        // would report.
        tabMessage = message;
        if (message == null) {
            hide();
            return;
        }
        setVisibility(View.VISIBLE);
        setMessage(message.getMessage());
        applyTabMessage(message, width);
    }

    /**
     * メッセージを非表示にする
     */
    private void hide() {
        setVisibility(View.GONE);
    }

    /**
     * メッセージタイプに合わせて表示するViewを変更する
     * @param message メッセージ
     * @param width 表示面の横幅
     */
    private void applyTabMessage(TabMessage message, int width) {
        MessageCategory category = message.getCategory();
        // With no category or no matching type, the text is still updated, but the background and
        // layout params stay as the previous show left them.
        if (category == null) {
            return;
        }
        TabMessageType messageType = TabMessageType.fromCategory(category);
        if (messageType == null) {
            return;
        }
        setBackgroundResourceImg(messageType);
        layoutForType(messageType, width);
    }

    /**
     * 位置を調整する
     * @param messageType メッセージタイプ
     * @param width 表示面の横幅
     */
    private void layoutForType(TabMessageType messageType, int width) {
        int leftMargin = 0;
        int rightMargin = 0;
        int rule = RelativeLayout.ALIGN_PARENT_START;
        int height = (int) getResources().getDimension(R.dimen.tab_message_height);
        int bottomMargin = (int) getResources().getDimension(R.dimen.tab_message_margin_bottom);
        // The width is split into five equal tab slots. With a width of 1080, unitWidth is 216,
        // and half a slot, 108, is the offset to a slot's center.
        int unitWidth = width / 5;
        switch (messageType) {
            case COUPON:
                // End alignment makes the right margin count from the right edge. 216 / 2 = 108
                // reaches the fifth tab's center, then the resource offset is subtracted and the
                // result is clamped at 0.
                rule = RelativeLayout.ALIGN_PARENT_END;
                // リソース値分の矢印位置に合わせる
                rightMargin = unitWidth / 2 - (int) getResources().getDimension(R.dimen.tab_message_forth_position);
                if (rightMargin < 0) {
                    rightMargin = 0;
                }
                break;
            // Counted from the left: 216 * 2 - 108 = 324, the second tab's center, before the
            // offset is subtracted. ACCUMULATE and USE are not clamped at 0, unlike COUPON and
            // TOP.
            case ACCUMULATE:
                // リソース値分の矢印位置に合わせる
                leftMargin = unitWidth * 2 - unitWidth / 2 - (int) getResources().getDimension(R.dimen.tab_message_second_position);
                break;
            case USE:
                // The same 324 counted from the right edge gives the fourth tab's center.
                rule = RelativeLayout.ALIGN_PARENT_END;
                // リソース値分の矢印位置に合わせる
                rightMargin = unitWidth * 2 - unitWidth / 2 - (int) getResources().getDimension(R.dimen.tab_message_third_position);
                break;
            // 108 from the left edge is the first tab's center.
            case TOP:
                // リソース値分の矢印位置に合わせる
                leftMargin = unitWidth / 2 - (int) getResources().getDimension(R.dimen.tab_message_first_position);
                if (leftMargin < 0) {
                    leftMargin = 0;
                }
                break;
            case CARD_V2:
                // Centered means over the third tab. This type has its own height and bottom
                // margin, and both side margins stay 0.
                rule = RelativeLayout.CENTER_HORIZONTAL;
                height = (int) getResources().getDimension(R.dimen.tab_message_dcard_height);
                bottomMargin = (int) getResources().getDimension(R.dimen.tab_message_coupon_margin_bottom);
                break;
        }
        LayoutParams params = new LayoutParams((int) getResources().getDimension(R.dimen.tab_message_width), height);
        // Fresh params each time, so alignment rules from an earlier type never carry over. The
        // width is the same dimension for every type.
        params.addRule(rule, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.setMargins(leftMargin, params.topMargin, rightMargin, bottomMargin);
        setLayoutParams(params);
    }

    /**
     * 背景画像を設定する
     * @param messageType メッセージタイプ
     */
    private void setBackgroundResourceImg(TabMessageType messageType) {
        int resId;
        switch (messageType) {
            // USE and ACCUMULATE share one drawable. TOP, and any other type, falls through to the
            // home drawable.
            case USE:
            case ACCUMULATE:
                resId = R.drawable.bg_tab_message_accumulate_use;
                break;
            case COUPON:
                resId = R.drawable.bg_tab_message_coupon;
                break;
            case CARD_V2:
                resId = R.drawable.bg_tab_message_dpoint_card;
                break;
            default:
                resId = R.drawable.bg_tab_message_home;
                break;
        }
        setBackgroundResource(resId);
    }
}
