/*
 * Invisible routing screen started from a scheme with a mission id and a login flag. It shows
 * progress, asks the server for permission status, and then either shows a dialog guiding the user
 * to receipt settings, or checks whether the user is a shopping stamp target, parses the stamp
 * list, and opens the stamp screen for the matching mission. Every path ends by finishing this
 * activity without an exit animation. UI changes are posted to the main looper, so they run on the
 * UI thread whichever thread the service and checker callbacks arrive on.
 */
package com.ixvano.android.dpoint.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.application.DocomoApplication;
import app.util.AppLogger;
import com.ixvano.android.dpoint.dialog.MessageDialog;
import com.ixvano.android.dpoint.enumerate.MissionTarget;
import com.ixvano.android.dpoint.enumerate.PermissionType;
import com.ixvano.android.dpoint.marketing.ShoppingStampTargetChecker;
import com.ixvano.android.dpoint.marketing.ShoppingStampListParser;
import com.ixvano.android.dpoint.listener.DialogEventListener;
import com.ixvano.android.dpoint.listener.DialogListenerFactory;
import com.ixvano.android.dpoint.service.PermissionStatusGetRequestService;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampData;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import java.util.List;

/**
 * ショッピングスタンプ詳細スキームタスクの対応クラス.
 */
public class ShoppingStampDetailTaskActivity extends RenewalProgressActivity
        implements DialogListenerFactory {
    /** ログタグ. */
    private static final String TAG = ShoppingStampDetailTaskActivity.class.getSimpleName();
    /** アカウント：ログイン状態. */
    private boolean loginStatus;
    /** 遷移先用：ミッションID. */
    private String missionId;
    /**
     * パーミッション状態取得リクエストOnServiceResultListener.
     */
    private final PermissionStatusGetRequestService.OnServiceResultListener permissionListener =
            () -> {
                //レシートの許諾がない場合は設定誘導ダイアログを表示する
                DocomoApplication app = DocomoApplication.getInstance();
                // A receipt permission flag of 0 stops the flow here. The dialog's dismiss
                // listener, supplied by createDialogListener through the tag, then finishes the
                // screen.
                if (app.getPermissionFlag(PermissionType.PERMISSION_DPC_RECEIPT.getPermissionKey()) == 0) {
                    hideProgressOnMainThread();
                    // The dialog id and the tag "TAG_RECEIPT_PERMISSION_SETTING_GUIDE_DIALOG" must
                    // stay in step with createDialogListener, or the dialog gets no listener.
                    MessageDialog dialog = (MessageDialog) MessageDialog.newInstance(R.string.dialog_50010_message_mission_scheme_if_receipt_mode_off,
                            R.string.dialog_50010_id_mission_scheme_if_receipt_mode_off);
                    dialog.show(getSupportFragmentManager(), "TAG_RECEIPT_PERMISSION_SETTING_GUIDE_DIALOG");
                    return;
                }

                //ミッションの対象を確認する.
                ShoppingStampTargetChecker.getInstance().checkTarget(new ShoppingStampTargetChecker.CheckTargetListener() {
                    @Override
                    public void onResultCheckTarget(final MissionTarget missionTarget, @Nullable final MissionAcceptModel missionAcceptModel) {
                        // ショッピングスタンプが対象でない場合は終了する.
                        if (missionTarget != MissionTarget.TARGET_SHOPPING_STAMP) {
                            AppLogger.debug(TAG, "onResultCheckTarget : No Target Shopping Stamp");
                            // Each early exit finishes the screen, so the progress overlay never
                            // stays up when there is no stamp to show.
                            finishOnMainThread();
                            return;
                        }

                        // missionAcceptModel may be null here; handling that is left to the
                        // parser, whose null result is checked just below.
                        ShoppingStampListParser shoppingStampListParser
                                = new ShoppingStampListParser(missionAcceptModel);
                        ShoppingStampListData shoppingStampListData
                                = shoppingStampListParser.parse();
                        if (shoppingStampListData == null) {
                            AppLogger.debug(TAG, "onResultCheckTarget : Null ShoppingStampListData");
                            finishOnMainThread();
                            return;
                        }

                        List<ShoppingStampData> shoppingStampDataList
                                = shoppingStampListData.getShoppingStampDataList();
                        if (CollectionUtils.isEmpty(shoppingStampDataList)) {
                            AppLogger.debug(TAG, "onResultCheckTarget : Empty shoppingStampDataList");
                            finishOnMainThread();
                            return;
                        }

                        boolean isFound = false;
                        // Only the first stamp whose mission id equals missionId is opened.
                        // TextUtils.equals treats two nulls as equal, so a null missionId matches
                        // only a stamp whose id is also null.
                        for (ShoppingStampData data : shoppingStampDataList) {
                            // ミッションIDが一致するデータを表示する
                            if (TextUtils.equals(data.getMissionId(), missionId)) {
                                openStampDetail(data);
                                isFound = true;
                                break;
                            }
                        }

                        if (!isFound) {
                            AppLogger.debug(TAG, "onResultCheckTarget : Not Exist ShoppingStampData");
                            finishOnMainThread();
                            return;
                        }

                        // Reached only after openStampDetail. This screen finishes once the stamp
                        // screen has been started.
                        finishOnMainThread();
                    }
                }, !loginStatus);
            };

    /**
     * メインスレッドで終了処理を行う
     */
    private void finishOnMainThread() {
        // Posting to the main looper lets callbacks from any thread safely hide the progress
        // overlay and finish.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                finish();
            }
        });
    }

    /**
     * ショッピングスタンプ詳細画面を表示する.
     *
     * @param data スタンプカードデータ
     */
    private void openStampDetail(@NonNull ShoppingStampData data) {
        // The detail screen shows the member's stamp card (MissionWeldeTorData), so the mission is
        // handed on by id to ShoppingStampTaskActivity, which opens the detail with its card.
        Intent intent = new Intent(this, ShoppingStampTaskActivity.class);
        intent.putExtra("mission_id", data.getMissionId());
        // CLEAR_TOP removes any activities above an existing ShoppingStampTaskActivity in its
        // task, so the detail opens on top of that instance rather than above a stale stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * プログレス強制解除.
     */
    private void hideProgressOnMainThread() {
        // Hides progress only, without finishing, because the receipt dialog is about to be shown
        // and must stay visible.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    @Nullable
    public DialogEventListener createDialogListener(final int dialogId, final String tag) {
        // Only the receipt guide dialog gets a listener. Every other tag returns null.
        if ("TAG_RECEIPT_PERMISSION_SETTING_GUIDE_DIALOG".equals(tag)) {
            return new DialogEventListener() {
                @Override
                public void onCancel() {
                    // Nothing todo
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                    // Nothing todo
                }

                @Override
                public void onPositiveClick(final DialogInterface dialog) {
                    // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    Intent intent = new Intent(getApplicationContext(), ReceiptSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onDismiss() {
                    // This screen finishes once the dialog goes away, so it never lingers behind
                    // the settings screen or after a cancel.
                    finishOnMainThread();
                }
            };
        }
        return null;
    }

    @Override
    public void finish() {
        // Passing 0 and 0 right after super.finish suppresses the exit animation, so this routing
        // screen closes without a visible transition.
        super.finish();
        // 無効なアニメーションを設定
        overridePendingTransition(0, 0);
    }

    /**
     * オンクリエイト.
     * @param savedInstanceState onCreate時に渡されるバンドル
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // If the intent is null, it finishes before showing progress or sending any request.
        AppLogger.debug(TAG, ".onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_stamp_detail_task);

        // スキームコール用チェック
        if (getIntent() == null) {
            // パラメータがnullだった場合は、処理を中断して終了する
            finishOnMainThread();
            return;
        }
        // プログレス表示
        showProgress();
        // Progress is shown here and hidden only by hideProgressOnMainThread or finishOnMainThread
        // on the callback paths.
        initProgress();

        // スキーマハンドラーからの遷移先用
        missionId = getIntent().getStringExtra("mission_id");
        AppLogger.debug(TAG, "scheme missionId: " + missionId);
        // Defaults to true when the scheme did not pass login_status.
        loginStatus = getIntent().getBooleanExtra("login_status", true);
        AppLogger.debug(TAG, "scheme loginStatus: " + loginStatus);

        // パーミッションステータスを取得する
        PermissionStatusGetRequestService.sendPermissionStatusGetRequest(this, permissionListener);
    }

    /**
     * 画面解析モデルを取得する.
     *
     * @return 画面解析用列挙型
     */
    @Override
    @Nullable
    public AnalyticsScreen getAnalyticsScreen() {
        // Returns null, so no analytics screen is attached to this routing activity.
        return null;
    }
}
