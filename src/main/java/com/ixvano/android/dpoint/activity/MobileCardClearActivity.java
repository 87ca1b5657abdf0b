/*
 * Mobile card deletion screen. Cancel and the toolbar back button send a navigation event and
 * close the screen. The delete button runs a guarded confirm action. That action sends a click
 * event labelled according to whether the SDK reports the card as provisional, then asks the SDK
 * to clear the stored card number. On success it shows a completion dialog, clears the user
 * session and the stored card state, and turns the point-receipt and permission settings back on.
 * The completion dialog's callback closes the screen on OK or dismiss. On failure it shows an
 * error dialog and leaves the screen open. Dialogs are told apart by their string-resource ids in
 * getDialogCallback.
 */
package com.ixvano.android.dpoint.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import com.ixvano.android.dpoint.listener.DialogCallback;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import com.ixvano.android.dpoint.data.PermissionSettingStore;
import com.ixvano.android.dpoint.data.PointReceiptSettingStore;
import com.ixvano.android.dpoint.data.MobileCardState;

import session.UserSession;

/**
 * モバイルカード削除画面
 */
public class MobileCardClearActivity extends DocomoBaseActivity {

    @SuppressLint("NonConstantResourceId")
    @Override
    public DialogCallback getDialogCallback(final int id, @Nullable final String tag) {

        // Stays null for the failure dialog's id, so that dialog gets no callback of its own.
        DialogCallback callback = null;

        switch (id) {
            // OK and dismissal of the completion dialog both finish this screen, so however the
            // user closes the dialog, the screen goes with it.
            case R.string.dialog_08001_id_clear: // カード削除結果の確認ダイアログ
                callback = new DialogCallback() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        // 画面を閉じる
                        finish();
                    }

                    @Override
                    public void onNeutralButtonClick() {
                        // 処理なし.
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                        // 処理なし.
                    }

                    @Override
                    public void onDismiss() {
                        // 画面を閉じる
                        finish();
                    }
                };
                break;

            // No callback is returned here, so dismissing the error dialog leaves the user on this
            // screen to retry or cancel.
            case R.string.dialog_08002_id_clear_error: // カード削除失敗の確認ダイアログ
                break;

            default:
                // Ids not handled here fall through to the base class's callbacks.
                callback = super.getDialogCallback(id, tag);
                break;
        }
        return callback;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // コンテントビューの設定
        setContentView(R.layout.activity_mobile_card_clear);
        // Analytics送信
        setAnalyticsScreenTracked(AnalyticsScreen.MOBILE_CARD_CLEAR);
        // ツールバーの設定
        final Toolbar toolbar = findViewById(R.id.toolbar_mobile_card_clear);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        final Button buttonCancel = findViewById(R.id.btn_cancel);
        final Button buttonClear = findViewById(R.id.btn_clear);

        //文字拡大設定の場合は大きいフォントを適用する
        if (DocomoApplication.getInstance().getSettings().isLargeTextEnabled()) {
            // The dimension is read as a raw float; setTextSize(float) then treats it as sp.
            final TypedValue typedValue = new TypedValue();
            getResources().getValue(R.dimen.font_text_size_large_rakusuma, typedValue, true);

            buttonCancel.setTextSize(typedValue.getFloat());
            buttonClear.setTextSize(typedValue.getFloat());
        }

        //ボタンのクリック処理を設定
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Sends the CANCEL label before finishing.
                sendNavigationTracking(TrackingLabel.CANCEL);
                finish();
            }
        });

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The deletion runs inside runGuardedAction.
                runGuardedAction(new ConfirmAction() {
                    @Override
                    public boolean confirm() {
                        // Stays false when the SDK context is missing, so that case shows the
                        // failure dialog and sends no analytics.
                        boolean isClearSuccess = false;
                        final DpointSdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
                        if (sdkContext != null) {
                            String value;
                            // NON_REGISTERED is logged as clearing a provisional card; any other
                            // status is logged as clearing a registered card.
                            if (sdkContext.getCardStatus() == SdkContextInterface.CardStatus.NON_REGISTERED) {
                                value = TrackingLabel.CLEAR_PROVISIONAL_MOBILE_CARD.getValue();
                            } else {
                                value = TrackingLabel.CLEAR_MOBILE_CARD.getValue();
                            }
                            // データ削除処理開始時
                            final AnalyticsInfo info = new AnalyticsInfo(AnalyticsScreen.MOBILE_CARD_CLEAR.getName(), AnalyticsAction.CLICK.getValue(), value);
                            DocomoApplication.getInstance().sendAnalytics(info);

                            // SDKに登録済みのdポイントクラブカード情報を削除する
                            isClearSuccess = sdkContext.clearDpointCardNumber();
                        }
                        // The result of clearDpointCardNumber alone chooses between the completion
                        // and error dialogs.
                        if (isClearSuccess) {
                            // 成功ダイアログ表示
                            final AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                                    null,
                                    new Bundle(),
                                    R.string.dialog_title_complete,
                                    R.string.dialog_08001_message_clear,
                                    R.string.button_ok,
                                    -1,
                                    -1,
                                    R.string.dialog_08001_id_clear,
                                    true,
                                    false);
                            // The dialog is shown first; the session and local state are cleared
                            // right after, while the dialog is on screen.
                            fragment.show(getSupportFragmentManager(), "tag_mobile_card_clear_dialog");

                            // After the SDK card is cleared, the user session and then the stored
                            // mobile card state are wiped.
                            final UserSession sessionManager = UserSession.getInstance();
                            sessionManager.clearSession();

                            MobileCardState.clear(MobileCardClearActivity.this);
                            // 設定登録
                            if (getApplicationContext() != null) {
                                // Both settings are set back to enabled after deletion.
                                PointReceiptSettingStore.setEnabled(MobileCardClearActivity.this, true);
                                PermissionSettingStore.setEnabled(MobileCardClearActivity.this, true);
                            }
                        } else {
                            // 失敗ダイアログ表示
                            final AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                                    null,
                                    new Bundle(),
                                    R.string.dialog_title_error,
                                    R.string.dialog_08002_message_clear_error,
                                    R.string.button_ok,
                                    -1,
                                    -1,
                                    R.string.dialog_08002_id_clear_error,
                                    true,
                                    true);
                            // The error dialog uses the same tag as the completion dialog.
                            fragment.show(getSupportFragmentManager(), "tag_mobile_card_clear_dialog");
                        }
                        // Returns true in both outcomes.
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up button sends the BACK label, then finishes without calling the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                sendNavigationTracking(TrackingLabel.BACK);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
