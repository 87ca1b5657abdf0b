/*
 * Shows or hides this badge image from the SDK context's badge flag, which is read again on every
 * updateBadgeVisibility call.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.SdkContextInterface;

import com.ixvano.android.dpoint.preference.BadgeHelper;

/**
 * カード関連バッジを表示できるスクリーンビュー
 */
public class CardTransitionBadgeImageView extends AppCompatImageView {

    private BadgeHelper badgeHelper = null;

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     */
    public CardTransitionBadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateBadgeVisibility() {
        SdkContextInterface contextInterface = DocomoApplication.getInstance().getSdkContext();
        // A missing SDK context counts as "show"; only a context that answers false hides the
        // view.
        boolean shouldShowBadge = (contextInterface == null) || (contextInterface.shouldShowBadge());
        if (!shouldShowBadge) {
            // GONE rather than INVISIBLE, so the badge takes no layout space while hidden.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
