/*
 * Popinfo popup screen that shows no UI of its own and hands the popup content and target to the
 * common push dialog activity with push type 2, then finishes.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBasePopup;

/**
 * ポップアップ表示用ラッパー.
 */
public final class GeoInfoPushPopupWrapper extends PopinfoBasePopup {

    /**
     * fromAlert and messageTitle are not passed on. NEW_TASK with CLEAR_TOP reuses an existing
     * dialog activity, and finish removes this wrapper right after the hand-off.
     */
    @Override
    protected void onInitialized(boolean fromAlert, long target, String content, String messageTitle) {
        // ポップアップインテント生成
        final Intent intent = new Intent(this, CommonPushDialogActivity.class);
        // プッシュ通知種別
        intent.putExtra(CommonPushDialogActivity.EXTRA_PUSH_TYPE, 2);
        // お知らせに表示するメッセージ本文
        intent.putExtra(CommonPushDialogActivity.EXTRA_POPINFO_CONTENT, content);
        // The long target id is passed on with the content so the dialog can act on the specific
        // Popinfo message.
        intent.putExtra(CommonPushDialogActivity.EXTRA_POPINFO_TARGET, target);
        // Intentのフラグ設定
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 通知ポップアップを起動
        startActivity(intent);

        finish();
    }
}
