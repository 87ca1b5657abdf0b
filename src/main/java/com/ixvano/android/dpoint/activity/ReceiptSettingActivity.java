/*
 * Shows a single switch row for the point receipt permission, where changing the value needs a
 * login before it is sent to the server. The row comes from createReceiptSettingItems, which reads
 * the stored permission flag and resets receiptPermissionFlag to it; that field then tracks the
 * switch. A row tap flips the flag and switch, then shows a network error dialog when offline or
 * starts a login. A login success broadcast, heard only between onStart and onStop, shows the
 * loading view and sends a permission status set request carrying the flag. The result broadcast
 * hides the loading view and, on success, records analytics, marks the setting stores updated and
 * rebuilds the list; on failure, the error dialog's button rebuilds the list from the stored flag,
 * undoing the flip.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.PermissionData;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.ListItemType;
import com.ixvano.android.dpoint.enumerate.PermissionType;
import com.ixvano.android.dpoint.service.PermissionStatusSetRequestService;
import com.ixvano.android.dpoint.view.ListDividerDecoration;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.localinterface.NotifySdkInterface;
import com.ixvano.android.dpointsdk.service.ActionBroadcaster;

import com.ixvano.android.dpoint.listener.DialogCallback;
import com.ixvano.android.dpoint.listener.DialogCallbackProvider;
import com.ixvano.android.dpoint.receiver.PermissionResultListener;

import identification.LoginSource;

import java.util.ArrayList;
import java.util.List;

import com.ixvano.android.dpoint.data.PermissionSettingStore;
import com.ixvano.android.dpoint.data.PointReceiptSettingStore;

import model.ReceiptSettingItem;

import app.util.AppLogger;
import com.ixvano.android.dpoint.util.NetworkUtils;

import session.BroadcastRegistry;
import session.UserSession;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * ポイント獲得受取設定画面 Activityクラス
 */
public class ReceiptSettingActivity extends RenewalProgressActivity implements DialogCallbackProvider {

    /**
     * ReceiptSetting用Adapter
     */
    private static final class ReceiptAdapter extends RecyclerView.Adapter {

        /**
         * item click listener
         */
        interface OnItemClickListener {

            /**
             * click it's listener
             *
             * @param view clicked item view
             */
            void onItemClick(View view);
        }

        /**
         * Used only to inflate rows; the activity passes the action bar's themed context.
         */
        private final Context context;
        /**
         * Replaced whole by setItems; it must not be null, because getItemCount and binding read
         * it directly.
         */
        private List<ReceiptSettingItem> items;
        /**
         * Must be set before any row can be clicked, because each row's click handler calls it
         * directly.
         */
        private OnItemClickListener listener;

        /**
         * コンストラクタ。
         *
         * @param context        コンテキスト
         * @param receiptItems   リストデータ
         */
        private ReceiptAdapter(final Context context, final List<ReceiptSettingItem> receiptItems) {
            this.context = context;
            this.items = receiptItems;
        }

        /**
         * Item全体数取得
         *
         * @return Item全体数
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * 一行分のViewHolder作成
         *
         * @param parent   ViewGroup
         * @param viewType ViewType
         * @return ViewHolder
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // viewType is ignored, so every row uses the switch layout whatever view type the item
            // carries.
            return new ReceiptViewHolder(LayoutInflater.from(context).inflate(R.layout.item_receipt_setting_list_switch,
                    parent, false));
        }

        /**
         * 一行分データ取り出し
         *
         * @param holder ViewHolder
         * @param position ListPosition
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            TextView textView = holder.itemView.findViewById(R.id.tv_label_item);

            // リストデータ取得
            ReceiptSettingItem item = items.get(position);
            // ラベルセット
            textView.setText(item.getLabel());
            // 操作イベントにも割り当て
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                // The whole row view is passed on, and the activity looks inside it for the
                // switch.
                @Override
                public void onClick(final View view) {
                    // リスナ通知
                    listener.onItemClick(view);
                }
            });

            // SwitchCompatView
            SwitchCompat sw = holder.itemView.findViewById(R.id.sw_setting_list);
            // The change listener is cleared before setChecked, so rebinding a recycled row cannot
            // fire a listener left over from an earlier binding.
            sw.setOnCheckedChangeListener(null);
            sw.setChecked(item.isChecked());
            sw.setEnabled(item.isEnabled());
            // setOnClickListener above makes the row clickable, so this line must come after it
            // for a disabled item to end up unclickable.
            holder.itemView.setClickable(item.isEnabled());
        }

        /**
         * クリックリスナをセットする
         *
         * @param listener クリックリスナ
         */
        void setOnItemClickListener(final OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Swaps in a new list and redraws every row; the activity calls this with a freshly built
         * list whenever the switch should go back to the stored value.
         */
        void setItems(final List<ReceiptSettingItem> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        /**
         * 一行分のViewHolder
         */
        private static class ReceiptViewHolder extends RecyclerView.ViewHolder {

            /**
             * コンストラクタ。
             *
             * @param itemView アイテム配置用view
             */
            private ReceiptViewHolder(final View itemView) {
                super(itemView);
            }
        }
    }
    /**
     * Null until onCreate builds it, which is why the callbacks below check it.
     */
    private ReceiptAdapter adapter;
    /**
     * The value the user wants; a tap flips it, the request sends it as 1 or 0, and each
     * createReceiptSettingItems call resets it to the stored status.
     */
    private boolean receiptPermissionFlag = false;
    /**
     * Set by the login success broadcast and cleared on the next tap or in onStop; while it is
     * set, onResume leaves the flipped switch alone and onStop hides the loading view.
     */
    private boolean loginSucceeded = false;

    /**
     * OnCreate
     *
     * @param savedInstanceState セーブインスタンス状態
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_receipt_setting);

        // ツールバーのセット
        Toolbar toolbar = findViewById(R.id.toolbar_setting);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // リストデータ作成
        List<ReceiptSettingItem> items;

        // RecyclerViewを取得
        RecyclerView recyclerView = findViewById(R.id.rv_labelList);
        recyclerView.setHasFixedSize(true);

        items = createReceiptSettingItems();

        // After recreation the saved flag replaces the stored value on the only item, so a pending
        // flip survives, e.g. a rotation while the request is under way.
        if (savedInstanceState != null) {
            // 受取設定フラグの復元
            receiptPermissionFlag = savedInstanceState.getBoolean("bundle_key_receipt_permission_flag");
            items.get(0).setChecked(receiptPermissionFlag);
        }

        // アダプタ作成
        Context context = getSupportActionBar().getThemedContext();

        // Relies on the action bar set up above, since the themed context comes from
        // getSupportActionBar without a null check.
        adapter = new ReceiptAdapter(context, items);

        // LayoutManager を使う（一列にバラバラ）
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Adapterセット
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setOnItemClickListener(new ReceiptAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final View view) {
                // The view passed in is the whole row, so the switch is found inside it; a row
                // without one is ignored.
                SwitchCompat sw = view.findViewById(R.id.sw_setting_list);
                if (sw == null) {
                    return;
                }

                // The switch flips straight away, before the network check, so each failure path
                // has to put it back by rebuilding the list.
                receiptPermissionFlag = !receiptPermissionFlag;
                sw.setChecked(receiptPermissionFlag);

                // Offline, no login starts; the dialog's id is one that onDialogButtonClick
                // handles, so pressing OK restores the stored value.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(null, new Bundle(),
                            R.string.dialog_title_error,
                            R.string.dialog_53007_message_other_error,
                            R.string.button_ok, -1, -1, R.string.dialog_53007_id_other_error,
                            true, true);
                    dialogFragment.show(getSupportFragmentManager(), "tag_receipt_permission_network_error_dialog");
                } else {
                    // Cleared first, so that if no login success arrives, the next onResume
                    // rebuilds the list from the stored flag.
                    loginSucceeded = false;
                    UserSession.getInstance().startLogin(LoginSource.RECEIPT_SETTING_LOGIN);
                }
            }
        });
        // セパレータ追加
        recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext(), 1));

        // Must come after setContentView so the loading view can be found in this layout.
        initLoadingView();
    }

    /**
     * createReceiptSettingItems
     *
     * @return リスト
     */
    private List<ReceiptSettingItem> createReceiptSettingItems() {
        // The list always has exactly one item, which is why index 0 is used as the receipt row
        // elsewhere.
        List<ReceiptSettingItem> items = new ArrayList<>();

        ReceiptSettingItem item = new ReceiptSettingItem();

        Resources resources = getResources();
        item.setLabel(resources.getString(R.string.label_receipt_setting));
        item.setViewType(ListItemType.CONTENT_WITH_SWITCH.getValue());

        final int permissionStatus = DocomoApplication.getInstance()
                .getPermissionFlag(PermissionType.PERMISSION_DPC_RECEIPT.getPermissionId());
        // A stored status of 1 means on; any other value, e.g. 0, means off. Writing the field
        // here makes every rebuild discard a pending flip.
        receiptPermissionFlag = (permissionStatus == 1);

        item.setChecked(receiptPermissionFlag);

        items.add(item);

        return items;
    }

    /**
     * The up button sends a back click for this screen, then closes it.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                final DocomoApplication app = DocomoApplication.getInstance();
                app.sendAnalytics(new AnalyticsInfo(getScreenId().getScreenName(),
                        AnalyticsAction.CLICK.getValue(), TrackingLabel.BACK.getValue()));

                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both receivers live only from onStart to onStop, so broadcasts that arrive while the
        // screen is stopped are not handled here.
        registerLoginReceiver();
        registerPermissionReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        DocomoApplication.getInstance().sendScreenView(getScreenId());

        // Skipped after a login success, so an answer still pending does not overwrite the user's
        // flip with the old stored value.
        if (!loginSucceeded && adapter != null) {
            List<ReceiptSettingItem> items = createReceiptSettingItems();
            adapter.setItems(items);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Saves the pending choice so onCreate can restore it into the row.
        outState.putBoolean("bundle_key_receipt_permission_flag", receiptPermissionFlag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterPermissionReceiver();
        unregisterLoginReceiver();

        // If the screen stops while a request is in flight, the loading view is hidden and the
        // flag cleared, so the next onResume rebuilds the list.
        if (loginSucceeded) {
            loginSucceeded = false;
            hideLoading();
        }
    }

    /**
     * ログイン成功の通知を受け取る
     */
    private final NotifySdkInterface loginSucceedReceiver = new NotifySdkInterface() {

        @Override
        public void onReceiveNotify(final Context context, final Intent intent) {
            AppLogger.debug("dpoint", "mLoginSucceedReceiver onReceiveNotify()");

            final String action = intent.getAction();

            // Only the login success action is acted on; anything else delivered to this receiver
            // is ignored.
            if ("com.ixvano.android.dpointsdk.action.LOGIN_SUCCEED".equals(action)) {
                // A cancelled login leaves the flipped switch as it is, with loginSucceeded still
                // false, so the next onResume puts it back.
                final boolean isCancel = intent.getBooleanExtra(ActionBroadcaster.EXTRA_LOGIN_CANCELED, false);
                if (isCancel) {
                    return;
                }

                // Set before the request goes out, so onResume does not reset the switch while the
                // answer is pending.
                loginSucceeded = true;
                // Block touch configuration
                blockTouchWhileLoading();
                // Show loading animation
                showLoading();

                // 受取設定の変更をリクエストする。
                PermissionData permissionData = new PermissionData(PermissionType.PERMISSION_DPC_RECEIPT.getPermissionId(),
                        (receiptPermissionFlag ? 1 : 0));
                // The request carries the flag as 1 for on and 0 for off; the result arrives
                // through permissionStatusReceiver.
                PermissionStatusSetRequestService.sendPermissionStatusSetRequest(context, permissionData, false);
            }
        }
    };
    /**
     * パーミッションステータス設定API実行結果を通知
     */
    private final PermissionResultListener permissionStatusReceiver = new PermissionResultListener() {
        @Override
        public void onReceiveNotify(final Intent intent) {
            // A null intent still hides the loading view, so the screen is not left blocked.
            if (intent == null) {
                hideLoading();
                return;
            }

            final String action = intent.getAction();

            if (PermissionStatusSetRequestService.RESULT_INTENT_ACTION.equals(action)) {
                // リクエスト時に送信したデータを取り出す。
                final PermissionData requestedData =
                        intent.getParcelableExtra("intent_key_permission_status_set_api_requested_permission_data");

                // Without the requested data, the result is ignored and the loading view stays up.
                if (requestedData == null) {
                    return;
                }

                hideLoading();

                // パーミッション設定ＡＰＩ実行結果(true: 成功, false: 失敗)
                final boolean isSucceeded =
                        intent.getBooleanExtra("intent_key_permission_status_set_api_result", false);

                if (isSucceeded) {
                    // The flag is taken from the data echoed back with the result rather than from
                    // the field, e.g. requested 1 gives true even if the field changed in the
                    // meantime.
                    final int flag = requestedData.getFlag();
                    // フラグを保持する。
                    receiptPermissionFlag = (flag == 1);

                    if (receiptPermissionFlag) {
                        // The custom dimension and click label follow the confirmed value: On with
                        // an ON click, or Off with an OFF click.
                        DocomoApplication.getInstance().setCustomDimension(
                                new CustomDimensionData(CustomDimensionKey.RECEIPT_PERMISSION.getKey(), "On"));
                        DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(getScreenId().getScreenName(),
                                AnalyticsAction.CLICK.getValue(), TrackingLabel.ON.getValue()));
                    } else {
                        DocomoApplication.getInstance().setCustomDimension(
                                new CustomDimensionData(CustomDimensionKey.RECEIPT_PERMISSION.getKey(), "Off"));
                        DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(getScreenId().getScreenName(),
                                AnalyticsAction.CLICK.getValue(), TrackingLabel.OFF.getValue()));
                    }
                    // 設定ストアを更新する。
                    Context context = getApplicationContext();
                    // Both setting stores are marked updated only when an application context is
                    // available.
                    if (context != null) {
                        PointReceiptSettingStore.setUpdated(context, true);
                        PermissionSettingStore.setUpdated(context, true);
                    }

                    // Rebuilding reads the stored status again and resets receiptPermissionFlag to
                    // it.
                    if (adapter != null) {
                        final List<ReceiptSettingItem> items = createReceiptSettingItems();

                        adapter.setItems(items);
                    }
                } else {
                    // Its id is one that onDialogButtonClick handles, so pressing OK rebuilds the
                    // list from the stored flag.
                    AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(null, new Bundle(),
                            R.string.dialog_title_error,
                            R.string.toast_53008_message_other_error,
                            R.string.button_ok, -1, -1, R.string.toast_53008_id_other_error,
                            true, true);
                    dialogFragment.show(getSupportFragmentManager(), "tag_receipt_permission_status_set_error_dialog");
                }
            }
        }
    };

    /**
     * 各種BroadcastReceiver登録-ログイン成功通知
     *
     */
    private void registerLoginReceiver() {
        // Without a session or broadcast registry, no login receiver is registered and a login
        // success is never seen here.
        BroadcastRegistry registry = null;
        if (UserSession.getInstance() != null) {
            registry = UserSession.getInstance().getBroadcastRegistry();
        }
        if (registry != null) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ixvano.android.dpointsdk.action.LOGIN_SUCCEED");
            registry.register(loginSucceedReceiver, intentFilter);
        }
    }

    /**
     * 各種BroadcastReceiver登録解除-ログイン成功通知
     *
     */
    private void unregisterLoginReceiver() {
        BroadcastRegistry registry = null;
        if (UserSession.getInstance() != null) {
            registry = UserSession.getInstance().getBroadcastRegistry();
        }
        if (registry != null) {
            // Uses the same null checks as registration, so with no registry there is nothing to
            // unregister.
            registry.unregister(loginSucceedReceiver);
        }
    }

    /**
     * ScreenIdを返す
     *
     * @return ScreenId
     */
    @Override
    public AnalyticsScreen getScreenId() {
        // Every analytics call on this screen reports RECEIPT_SETTING.
        return AnalyticsScreen.RECEIPT_SETTING;
    }

    /**
     * Dialog上でボタンが押されたことをコールバックとして受ける
     * @param rId 表示してるダイアログのリソースID
     * @param tag ダイアログのタグ名
     * @return コールバック非対応のときはnullを返す
     */
    @Override
    public DialogCallback getDialogCallback(final int rId, final String tag) {
        // The error dialogs' button hands on to onDialogButtonClick.
        return new DialogCallback() {
            // The dialog's positive button forwards its id and tag, and the returned callback is
            // discarded.
            @Override
            public void onPositiveClick(final DialogInterface dialog) {
                onDialogButtonClick(rId, tag);
            }
        };
    }

    /**
     * Dialog上でボタンが押された時の処理
     * @param rId 表示してるダイアログのリソースID
     * @param tag ダイアログのタグ名
     * @return null
     */
    public DialogCallback onDialogButtonClick(final int rId, final String tag) {
        // Only the two error dialogs restore the switch; any other id does nothing, and the method
        // always returns null.
        if ((rId == R.string.dialog_53007_id_other_error || rId == R.string.toast_53008_id_other_error)
                && adapter != null) {
            final List<ReceiptSettingItem> items = createReceiptSettingItems();

            adapter.setItems(items);
        }

        return null;
    }

    /**
     * 戻る時
     */
    @Override
    public void handleBack() {
        // The base class calls finish(), and the back event is sent after it.
        super.handleBack();

        final DocomoApplication app = DocomoApplication.getInstance();
        app.sendBackEvent(getScreenId());
    }

    /**
     * 各種BroadcastReceiver登録-パーミッションステータス設定Api実行結果通知
     *
     */
    private void registerPermissionReceiver() {
        // The result filter matches the request service's action, and the receiver checks that
        // action again before acting.
        DocomoApplication.getInstance().registerLocalReceiver(permissionStatusReceiver,
                new IntentFilter(PermissionStatusSetRequestService.RESULT_INTENT_ACTION));
    }

    /**
     * 各種BroadcastReceiver登録解除-パーミッションステータス設定Api実行結果通知
     *
     */
    private void unregisterPermissionReceiver() {
        DocomoApplication.getInstance().unregisterLocalReceiver(permissionStatusReceiver);
    }
}
