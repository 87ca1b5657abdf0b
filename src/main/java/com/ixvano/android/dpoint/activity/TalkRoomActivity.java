/*
 * Shows the talk room screen for one store, whose ID must arrive as an Intent extra; without it
 * the activity finishes. onCreate sets up the toolbar, creates the receive-setting updater and
 * places a TalkRoomFragment for that store. The overflow menu opens a dialog whose wording depends
 * on whether messages from the store are being received. The dialog framework gets its callback
 * through getDialogCallback, which hands back the inner listener. On confirm, that listener flips
 * the receiving flag, passes it to the updater and starts MessageReceiveSettingTask.
 * checkStoreAuth asks the SDK for auth, and the SDK result starts the same task again with an auth
 * type. Resume and focus changes drive screen-view tracking and SendTargetDisplayManager.
 */
package com.ixvano.android.dpoint.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.fragment.TalkRoomFragment;
import com.ixvano.android.dpoint.json.model.sub.MessageBoxList;
import com.ixvano.android.dpoint.json.model.sub.MessageData;
import com.ixvano.android.dpoint.tasks.MessageReceiveSettingTask;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import callback.MessageReceiveSettingUpdater;

import com.ixvano.android.dpoint.listener.DialogCallback;
import com.ixvano.android.dpoint.listener.DialogCallbackProvider;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import manager.SendTargetDisplayManager;

import app.util.AppLogger;

import java.util.ArrayList;

/**
 *
 * トークルーム画面のActivity
 *
 *
 */
public class TalkRoomActivity extends RenewalProgressActivity implements DialogCallbackProvider {
    /**
     * ログ用タグ
     */
    private static final String LOG_TAG = "dpoint." + TalkRoomActivity.class.getSimpleName();
    /**
     * 店舗ID
     */
    private String storeId = null;
    /**
     * メッセージ受信フラグ
     */
    private String messageReceivingFlag = null;

    /**
     * updaterクラス
     */
    private MessageReceiveSettingUpdater messageReceiveUpdater;

    /**
     * API送信準備のためdpointsdkのAuth確認後に呼び出されるインターフェース
     */
    private final DpointSdkContextInterface.DpointAuthCheckListener authCheckListener = new DpointSdkContextInterface.DpointAuthCheckListener() {
        // Runs once the SDK answers checkAuthService from checkStoreAuth. It starts a new update
        // task from the storeId and messageReceivingFlag fields as they are now, so it resends the
        // flag last chosen in onPositiveClick, with the SDK's auth type and call-API flag added.
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks rather than queueing
        // behind them.
        @Override
        public void onResult(final int authType, final boolean isCallApi, final boolean authStatus) {
            AppLogger.debug(LOG_TAG, "CheckedAuth: authResult = " + isCallApi + " authStatus = " + authType
                    + " isAuth = " + authStatus);
            //API実行
            new MessageReceiveSettingTask(getApplicationContext(), storeId, messageReceivingFlag, messageReceiveUpdater,
                    authType, isCallApi).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.debug(LOG_TAG, "sendUpdateMessageReceiveSettingApiTask retry.");
        }
    };

    /**
     * MessageReceiveSettingListenerクラス
     */
    private final MessageReceiveSettingListener messageReceiveSettingListener = new MessageReceiveSettingListener();

    /**
     * ダイアログ処理クラス
     *
     */
    private class MessageReceiveSettingListener implements DialogCallback {
        /**
         * 選択したオプションを持つ変数
         */
        private int selectedOption;

        /**
         * Picks the new flag from which dialog variant was shown: the off-variant ID sets ON and
         * the on-variant ID sets OFF. Any other selectedOption leaves messageReceivingFlag as it
         * was, which is null before the first choice, and that value is still passed to the
         * updater and the task.
         */
        @Override
        public void onPositiveClick(final DialogInterface dialog) {

            if (selectedOption == R.string.dialog_40001_id_talk_room_menu_message_receive_receive_setting_off) {
                //メッセージ受信フラグON
                messageReceivingFlag = MessageBoxList.MESSAGE_RECEIVING_FLG.ON.getValueString();
            } else
                if (selectedOption == R.string.dialog_40002_id_talk_room_menu_message_receive_receive_setting_on) {
                    //メッセージ受信フラグOFF
                    messageReceivingFlag = MessageBoxList.MESSAGE_RECEIVING_FLG.OFF.getValueString();
                }
            hideLoading();

            // The updater gets the new flag before the task starts, so both receive the same
            // value.
            messageReceiveUpdater.updateMessageReceivingFlag(messageReceivingFlag);

            //店舗IDがある場合のみAPIを実行する
            if (storeId != null) {
                //メッセージ受信許可設定更新API実行
                new MessageReceiveSettingTask(getApplicationContext(), storeId, messageReceivingFlag,
                        messageReceiveUpdater).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            AppLogger.debug(LOG_TAG, "sendUpdateMessageReceiveSettingApiTask");

        }
        @Override
        public void onCancel() {
        }
        @Override
        public void onDismiss() {

        }
        @Override
        public void onShow() {
        }

        /**
         * 選択したオプションをセットします
         *
         * @param selectedOption 選択したオプション
         */
        private void setSelectedOption(final int selectedOption) {
            // Called from getDialogCallback each time the dialog asks for its callback, so the
            // last dialog's id is the one onPositiveClick compares.
            this.selectedOption = selectedOption;
        }
    }

    /**
     * メッセージ受信許可設定ダイアログを表示します。
     */
    private void showMessageReceiveSettingDialog() {
        //メニューダイアログ　表示
        final MessageData messageData = DocomoApplication.getInstance().getMessageData();
        // With no message data loaded, no dialog appears. The menu tap still sends its click event
        // from onOptionsItemSelected.
        if (messageData == null) {
            return;
        }
        // メッセージ受信OFFダイアログ初期値
        int dialog40001idCatnumOff = R.string.dialog_40001_id_talk_room_menu_message_receive_receive_setting_off;
        // The off-variant strings are the default, used when the store is not receiving messages,
        // so the dialog offers to turn receiving on.
        int dialog40001messageCatnumOff = R.string.dialog_40001_message_talk_room_menu_message_receive_receive_setting_off;
        int dialog40001positiveCatnumOff = R.string.dialog_40001_positive_talk_room_menu_message_receive_receive_setting_off;

        // 店舗のメッセージ受信状態を確認
        final boolean isMessageReceiving = messageData.isMessageReceivingByStoreId(storeId);
        // While the store is receiving, all three resources switch to the 40002 on-variant. The
        // chosen id resource is one of the two values onPositiveClick compares selectedOption
        // against.
        if (isMessageReceiving) {
            // メッセージ受信ONダイアログ設定
            dialog40001idCatnumOff = R.string.dialog_40002_id_talk_room_menu_message_receive_receive_setting_on;
            dialog40001messageCatnumOff = R.string.dialog_40002_message_talk_room_menu_message_receive_receive_setting_on;
            dialog40001positiveCatnumOff = R.string.dialog_40002_positive_talk_room_menu_message_receive_receive_setting_on;
        }
        // The tag given to showNow must match the literal checked in getDialogCallback, or the
        // dialog gets no callback.
        AlertDialogFragment.newInstance(null, new Bundle(),
                -1, dialog40001messageCatnumOff, dialog40001positiveCatnumOff,
                R.string.dialog_label_close, -1, dialog40001idCatnumOff,
                false, false)
                .showNow(getSupportFragmentManager(), "MenuMessageReceiveSettingDialogTag");
    }

    @Override
    public DialogCallback getDialogCallback(final int id, final String tag) {
        // Only the receive-setting dialog gets a callback. Other tags get null.
        if ("MenuMessageReceiveSettingDialogTag".equals(tag)) {
            this.messageReceiveSettingListener.setSelectedOption(id);
            return messageReceiveSettingListener;
        }
        return null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold toolbar_talk_room, fragment_talk_room and the tv_store_name view
        // used by setStoreName.
        setContentView(R.layout.activity_talk_room);
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_talk_room);
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        this.setSupportActionBar(mToolbar);
        final Intent intent = getIntent();
        // With no Intent, the method returns after the toolbar is set up. storeId and
        // messageReceiveUpdater stay null and no fragment is added.
        if (intent == null) {
            return;
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
        // A missing store ID ends the activity at once. Past this point storeId is non-null for
        // every later use in the activity.
        final String storeId = intent.getStringExtra("talk.room.store.id.data.bundle.key");
        if (storeId == null) {
            finish();
            return;
        }
        this.storeId = storeId;

        //MessageReceiveSettingUpdaterクラスのインスタンス化
        messageReceiveUpdater = new MessageReceiveSettingUpdater(this, storeId);

        initLoadingView();
        final TalkRoomFragment talkRoomFragment = TalkRoomFragment.newInstance(storeId);
        // replace swaps out any fragment already in the container, so a recreated activity shows
        // one talk room fragment, not two.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_talk_room, talkRoomFragment).commit();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // The click event is sent after showMessageReceiveSettingDialog, whether or not the dialog
        // actually appeared.
        if (id == R.id.menu_more) {
            showMessageReceiveSettingDialog();
            DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(getScreenId().getScreenName(), AnalyticsAction.CLICK.getValue(), TrackingLabel.RECEIVING_SETTING.getValue()));
            return true;
        } else if (id == android.R.id.home) {
            // The BACK event is sent before finish, while the screen id still reflects this store.
            DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(getScreenId().getScreenName(), AnalyticsAction.CLICK.getValue(), TrackingLabel.BACK.getValue()));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_talk_room, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //コンテンツインデックス情報の追加
        //お気に入り店舗情報をカスタムディメンジョンに設定
        final ArrayList<CustomDimensionData> contentsIndexCustomDimensionList = new ArrayList<>();
        // A screen view goes out on every resume, not only the first, with the store ID as a
        // contents-index dimension under the prefix affiliated_store_id_.
        contentsIndexCustomDimensionList.add(CustomDimensionData.getContentsIndexInstance("affiliated_store_id_", storeId));
        DocomoApplication.getInstance().sendScreenView(getScreenId(), contentsIndexCustomDimensionList);

        // Impression tracking resumes only when impressions are enabled. Focus changes below reach
        // the manager either way.
        if (!DocomoApplication.getInstance().isImpressionDisabled()) {
            SendTargetDisplayManager.getInstance().resume();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus gain and loss are passed straight to the shared SendTargetDisplayManager
        // singleton.
        if (hasFocus) {
            SendTargetDisplayManager.getInstance().onFocusGained();
        } else {
            SendTargetDisplayManager.getInstance().onFocusLost();
        }
    }

    /**
     * SDKへの認証状態の問い合わせを始めます。
     * <p>
     * DpointAuthCheckListenerの実装を用いて、 認証状態の問い合わせ結果を受け取ります。
     * </p>
     */
    public void checkStoreAuth() {
        // If the SDK context is not ready, only a log line is written and authCheckListener never
        // runs, so no update task starts.
        final DpointSdkContextInterface dpointSdkInterface = DocomoApplication.getInstance().getSdkContext();
        if (dpointSdkInterface == null) {
            AppLogger.info(LOG_TAG, "sdk interface un initialize");
            return;
        }
        dpointSdkInterface.checkAuthService(authCheckListener);
    }

    /**
     * 店舗名を表示します。
     *
     * @param name 店舗名
     */
    public void setStoreName(final String name) {
        final TextView tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        // Calls setText on the view found by ID without checking for null.
        tvStoreName.setText(name);
    }
    @Override
    public AnalyticsScreen getScreenId() {

        // A null storeId becomes an empty string, so a screen id can be built even if onCreate
        // never set the store.
        return AnalyticsScreen.forStoreId(storeId == null?"":storeId);
    }
}
