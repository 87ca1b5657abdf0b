/*
 * Switches this card-tab button between two icon and selection states, driven by the same SDK
 * badge flag and read again on each updateIconState call.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;

import com.ixvano.android.dpoint.preference.BadgeHelper;

/**
 * カードタブへの遷移ボタン
 */
public class CardTransitionFloatingButtonView extends FloatingActionButton {
    private BadgeHelper    transitionHelper = null;

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     */
    public CardTransitionFloatingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * アイコン状態の更新
     */
    public void updateIconState() {
        // A null SDK context counts as true, so the button then falls into the unselected,
        // white-icon branch.
        boolean badgeFlag = (DocomoApplication.getInstance().getSdkContext() == null) || (DocomoApplication.getInstance().getSdkContext().shouldShowBadge());
        if (!badgeFlag) {
            // The selected state and the plain card icon go together only when the SDK reports no
            // badge.
            setSelected(true);
            setImageResource(R.drawable.icon_navigation_card);
        } else {
            setSelected(false);
            setImageResource(R.drawable.icon_navigation_card_white);
        }
    }

}
