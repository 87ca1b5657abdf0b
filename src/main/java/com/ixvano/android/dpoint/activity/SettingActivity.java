/*
 * Builds and drives a settings screen: a RecyclerView shows headers, navigation rows and switch
 * rows assembled by buildSettingItems, and SettingAdapter reports taps back through
 * ItemClickListener, which onCreate wires to startSelectedAction or onItemSwitchChanged inside
 * runGuardedAction. Navigation rows start activities or open SchemeHandler targets and URLs. The
 * push switch flips a "push_flg" database row and restarts push registration. The location switch
 * stores its on/off state in CouponNewArrivalStore and may pass through a runtime permission
 * request whose answer returns in onRequestPermissionsResult. The list is rebuilt on every
 * onResume, and a cloud backup service may be started in onDestroy.
 */
package com.ixvano.android.dpoint.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.backup.CloudBackupService;
import com.ixvano.android.dpoint.enumerate.AppAction;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.DeviceType;
import com.ixvano.android.dpoint.enumerate.HomeTab;
import com.ixvano.android.dpoint.enumerate.LocationPermissionState;
import com.ixvano.android.dpoint.enumerate.PreferenceKey;
import com.ixvano.android.dpoint.enumerate.ServiceTrigger;
import com.ixvano.android.dpoint.enumerate.SettingItemType;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpoint.service.DPointFcmListenerService;
import com.ixvano.android.dpoint.service.PushRegistrationService;
import com.ixvano.android.dpoint.view.ListDividerDecoration;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import com.ixvano.android.dpoint.listener.DialogCallback;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cloudbackup.CloudBackupChecker;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;
import model.ReceiptSettingItem;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;
import util.ResumeTracker;

import com.ixvano.android.dpoint.database.dao.SettingDao;

import session.UserSession;

import rank.PointRankChecker;

/**
 * 設定画面
 *
 */
public class SettingActivity extends DocomoBaseActivity {

    /**
     * Log prefix for the debug line in startSelectedAction and the info line in onDestroy.
     */
    private static final String TAG = "SettingActivity";

    /**
     * 位置情報パーミッション要求のリクエストコード
     */
    private static final int GEO_INFO_PERMISSION_REQUEST_CODE = 2000;

    /**
     * 設定項目アダプタ
     */
    private SettingAdapter settingAdapter;

    /**
     * プッシュ通知の有効無効
     */
    private boolean pushEnabled = true;

    /**
     * CloudBackupChecker インスタンス
     */
    private CloudBackupChecker cloudBackupChecker;

    /**
     * 設定項目を準備する.
     *
     * @return 設定項目一覧
     */
    private List<ReceiptSettingItem> buildSettingItems() {

        // 設定項目をリストに格納
        List<ReceiptSettingItem> list = new ArrayList<>();

        // カード種別を取得する
        SdkContextInterface.CardStatus cardStatus = SdkContextInterface.CardStatus.NON_CARD;
        // With no SDK context the card status stays NON_CARD, so the three card rows are left out,
        // just as for a user without a card.
        SdkContextInterface context = DocomoApplication.getInstance().getSdkContext();
        if (context != null) {
            cardStatus = context.getCardStatus();
        }

        // カードを持っていない以外（有効カード・無効カード）の場合、モバイルカード系を追加する
        if (cardStatus != SdkContextInterface.CardStatus.NON_CARD) {
            //モバイルカードクリア
            ReceiptSettingItem docomoCardClear = new ReceiptSettingItem();
            docomoCardClear.setLabel(getResources().getString(R.string.label_mobile_card_clear));
            docomoCardClear.setAction(AppAction.ACTION_D_CARD_CLEAR);
            docomoCardClear.setType(SettingItemType.SUMMARY.getValue());
            list.add(docomoCardClear);

            //カード追加
            ReceiptSettingItem docomoCardAdd = new ReceiptSettingItem();
            docomoCardAdd.setLabel(getResources().getString(R.string.label_setting_add_card));
            docomoCardAdd.setAction(AppAction.ACTION_D_CARD_ADD);
            docomoCardAdd.setType(SettingItemType.SUMMARY.getValue());
            list.add(docomoCardAdd);

            // カードデザイン設定
            ReceiptSettingItem docomoCardDesign = new ReceiptSettingItem();
            docomoCardDesign.setLabel(getResources().getString(R.string.label_setting_card_design_setting));
            docomoCardDesign.setAction(AppAction.ACTION_D_CARD_DESIGN_SETTING);
            docomoCardDesign.setType(SettingItemType.SUMMARY.getValue());
            list.add(docomoCardDesign);
        }

        // おサイフケータイを利用可能な端末の場合は、おサイフケータイモバイルサイトの遷移設定を追加する
        if (isFelicaAvailable()) {
            ReceiptSettingItem felicaSetting = new ReceiptSettingItem();
            felicaSetting.setLabel(getResources().getString(R.string.label_setting_felica_setting));
            felicaSetting.setAction(AppAction.ACTION_FELICA_SETTING);
            felicaSetting.setType(SettingItemType.SUMMARY.getValue());
            list.add(felicaSetting);
        }

        // モバイルカード設定にデータが存在する場合、ヘッダーを追加する
        if(!list.isEmpty()) {
            //モバイルカードラベル
            ReceiptSettingItem docomoCardTopHeader = new ReceiptSettingItem();
            // The section header is inserted at index 0 only after the card and FeliCa rows are
            // known, so it appears only when at least one of them was added. For example, NON_CARD
            // on a device without FeliCa support leaves the list empty here, and the screen starts
            // directly with the club header.
            docomoCardTopHeader.setLabel(getResources().getString(R.string.label_mobile_card_setting));
            docomoCardTopHeader.setType(SettingItemType.HEADER.getValue());
            list.add(0, docomoCardTopHeader);
        }

        // dポイントクラブ会員設定ヘッダー
        ReceiptSettingItem memberSettingHeader = new ReceiptSettingItem();
        memberSettingHeader.setLabel(getString(R.string.label_setting_d_point_club_setting));
        memberSettingHeader.setType(SettingItemType.HEADER.getValue());
        list.add(memberSettingHeader);

        // メンバーメニュー
        ReceiptSettingItem memberMenu = new ReceiptSettingItem();
        memberMenu.setLabel(getString(R.string.label_setting_member_menu));
        memberMenu.setAction(AppAction.ACTION_MEMBER_MENU);
        memberMenu.setType(SettingItemType.SUMMARY.getValue());
        list.add(memberMenu);

        // 会員番号の確認
        ReceiptSettingItem clubNumber = new ReceiptSettingItem();
        clubNumber.setLabel(getString(R.string.label_setting_d_point_club_member_number));
        clubNumber.setAction(AppAction.ACTION_CHECK_CLUB_NUMBER);
        clubNumber.setType(SettingItemType.SUMMARY.getValue());
        list.add(clubNumber);

        // dポイント設定ヘッダー
        ReceiptSettingItem dpointSettingHeader = new ReceiptSettingItem();
        dpointSettingHeader.setLabel(getResources().getString(R.string.label_setting_d_point_setting));
        dpointSettingHeader.setType(SettingItemType.HEADER.getValue());
        list.add(dpointSettingHeader);

        // ポイント可/不可制限設定
        ReceiptSettingItem pointLimitAvailSetting = new ReceiptSettingItem();
        pointLimitAvailSetting.setLabel(getResources().getString(R.string.label_setting_point_limit_avail));
        pointLimitAvailSetting.setAction(AppAction.ACTION_POINT_LIMIT_AVAIL);
        pointLimitAvailSetting.setType(SettingItemType.SUMMARY.getValue());
        list.add(pointLimitAvailSetting);

        // 可/不可制限解除
        ReceiptSettingItem removeLimitAvailSetting = new ReceiptSettingItem();
        removeLimitAvailSetting.setLabel(getResources().getString(R.string.label_setting_remove_limit_avail));
        removeLimitAvailSetting.setAction(AppAction.ACTION_REMOVE_LIMIT_AVAIL);
        removeLimitAvailSetting.setType(SettingItemType.SUMMARY.getValue());
        list.add(removeLimitAvailSetting);

        // ポイントランク設定
        ReceiptSettingItem dPointStageSetting = new ReceiptSettingItem();
        // PointRankChecker only chooses the label the row shows; the action is
        // ACTION_POINT_STAGE_SETTING either way, so startSelectedAction opens the same target.
        final boolean useRankSetting = new PointRankChecker().check(this);
        @StringRes final int stringId = useRankSetting ?
                R.string.label_setting_point_rank : R.string.label_setting_point_stage;
        dPointStageSetting.setLabel(getResources().getString(stringId));
        dPointStageSetting.setAction(AppAction.ACTION_POINT_STAGE_SETTING);
        dPointStageSetting.setType(SettingItemType.SUMMARY.getValue());
        list.add(dPointStageSetting);

        // 一時休止・再開ポイントカード設定
        ReceiptSettingItem suspensionResumptionPoint = new ReceiptSettingItem();
        suspensionResumptionPoint.setLabel(getResources().getString(R.string.label_setting_suspension_resumption_point_card));
        suspensionResumptionPoint.setAction(AppAction.SUSPENSION_RESUMPTION_POINT_CARD);
        suspensionResumptionPoint.setType(SettingItemType.SUMMARY.getValue());
        list.add(suspensionResumptionPoint);

        // その他設定ヘッダー
        ReceiptSettingItem otherSettingHeader = new ReceiptSettingItem();
        otherSettingHeader.setLabel(getResources().getString(R.string.label_setting_other_setting));
        otherSettingHeader.setType(SettingItemType.HEADER.getValue());
        list.add(otherSettingHeader);

        // プッシュ通知設定
        ReceiptSettingItem pushSetting = new ReceiptSettingItem();
        pushSetting.setLabel(getResources().getString(R.string.label_setting_push_notification_setting));
        pushSetting.setAction(AppAction.ACTION_PUSH_SETTING);
        // From Android 13 (TIRAMISU) the push row is a plain navigation row, which
        // startSelectedAction turns into PushNotificationSettingActivity. On older versions it is
        // a switch whose state is read from the database by isPushEnabled and whose taps go to
        // togglePushSetting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pushSetting.setType(SettingItemType.SUMMARY.getValue());
        } else {
            pushSetting.setType(SettingItemType.CONTENT_WITH_SWITCH.getValue());
            pushSetting.setChecked(isPushEnabled());
        }
        list.add(pushSetting);

        // 位置情報機能のON/OFFスイッチを表示
        list.add(createGeoInfoItem(false));

        // レシート設定
        if (DocomoApplication.getInstance().getSettings().isPointReceiptSettingEnabled()) {
            ReceiptSettingItem pointReceipt = new ReceiptSettingItem();
            pointReceipt.setLabel(getResources().getString(R.string.label_setting_point_receipt_setting));
            pointReceipt.setAction(AppAction.ACTION_POINT_RECEIPT_SETTING);
            pointReceipt.setType(SettingItemType.SUMMARY.getValue());
            list.add(pointReceipt);
        }

        // Cookie削除設定
        ReceiptSettingItem cookieDelete = new ReceiptSettingItem();
        cookieDelete.setLabel(getResources().getString(R.string.label_setting_cookie_delete));
        cookieDelete.setAction(AppAction.ACTION_COOKIE_DELETE_SETTING);
        cookieDelete.setType(SettingItemType.SUMMARY.getValue());
        list.add(cookieDelete);

        // The list order is the display order, and each item's type becomes its view type in the
        // adapter.
        return list;
    }

    /**
     * Builds the location-function row from CouponNewArrivalStore. The switch mirrors the stored
     * on/off flag, and a status text is added only when the permission flow has reached
     * CHECK_FINISHED and LocationPermissionState reports the permission as not allowed. With
     * forceUpdate false, a stored "on" flag without permission is turned off through
     * setGeoInfoEnabled, which calls back here with forceUpdate true, so the recursion stops after
     * one level.
     */
    private ReceiptSettingItem createGeoInfoItem(final boolean forceUpdate) {
        final ReceiptSettingItem geoInfo = new ReceiptSettingItem();
        final CouponNewArrivalStore couponStore = new CouponNewArrivalStore(this);
        // 位置情報機能を表示する
        geoInfo.setLabel(getString(R.string.label_setting_geo_info_function));
        geoInfo.setAction(AppAction.ACTION_GEO_INFO_FUNCTION_SETTING);
        geoInfo.setType(SettingItemType.CONTENT_WITH_DESCRIPTION_AND_SWITCH.getValue());
        geoInfo.setDescription(getString(R.string.description_setting_geo_info_function));
        geoInfo.setChecked(couponStore.isGeoInfoEnabled());
        // 位置情報パーミッションステータスを表示する
        final boolean isChecked = couponStore.getPermissionState() == LocationPermissionState.CHECK_FINISHED;
        // In any state other than CHECK_FINISHED no status text is set and the stored flag is left
        // as it is.
        if (isChecked && !LocationPermissionState.isAllowed(this)) {
            geoInfo.setStatusText(LocationPermissionState.getStatusText(this));
            // 位置情報機能が有効かつパーミッションがOFFの場合位置情報機能設定をOFFにする
            if (couponStore.isGeoInfoEnabled() && !forceUpdate) {
                // During the first build in onCreate settingAdapter is still null, so this only
                // updates the store and stops the location service. Later builds also push a fresh
                // row into the adapter's current list.
                setGeoInfoEnabled(true, false);
            }
        }
        return geoInfo;
    }

    /**
     * FeliCaがONのどうか
     *
     * @return True：ON
     * False：OFF
     */
    private boolean isFelicaAvailable() {
        // Uses the application context; the answer comes from the store's device-support check for
        // FELICA_DEVICE.
        CouponNewArrivalStore couponStore = new CouponNewArrivalStore(getApplicationContext());
        return couponStore.isDeviceSupported(DeviceType.FELICA_DEVICE);
    }

    /**
     * 位置情報パーミッションにおけるリクエストレスポンスを処理する.
     *
     * @param permissions permissions array containing the permission ID of the queried permissions.
     * @param results results array containing the authorization results.
     * @return
     *      true：OK
     *      false：NG
     */
    private boolean handleLocationPermissionResult(@NonNull final String[] permissions,
            @NonNull final int[] results) {
        // 位置情報機能のパーミッション許可チェック
        boolean isPermissionAllowed = false;
        // After the loop the answer depends on how many entries came back: at least one is needed
        // from Android 11 (R), and at least two below it. For example, one granted fine-location
        // entry on R gives 1 > 0, true. The two-entry request below R gives 2 > 1, true. An empty
        // array, which the platform delivers when the request is interrupted, gives 0 > 0, false
        // and counts as a refusal.
        for (int i=0; i<permissions.length; i++) {
            // Each index in permissions matches the same index in results, so a fine-location
            // entry whose result is not PERMISSION_GRANTED ends the check with false at once. On
            // Android 10 (Q) and later, a background-location entry makes the store record it
            // through onBackgroundPermissionGranted whenever that entry is present.
            if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && TextUtils.equals(permissions[i], Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                // Android 10以上ではバックグラウンド位置情報の要求結果を記録する
                final CouponNewArrivalStore couponStore = new CouponNewArrivalStore(this);
                couponStore.onBackgroundPermissionGranted();
            }
        }
        // 要求したパーミッション数が基準を超えていればtrueを返す
        return permissions.length > (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? 0 : 1) || isPermissionAllowed;
    }

    /**
     * 位置情報機能のパーミッションリクエストを行う.
     */
    @SuppressLint("InlinedApi")
    private void requestLocationPermission() {
        // Marks the permission flow as CHECK_FINISHED before asking, so later createGeoInfoItem
        // calls show the permission status text if the user refuses. The pushEnabled field is then
        // taken from the "key.push.enable" intent extra, defaulting to false, and
        // applyGeoInfoPermission passes that value to setGeoInfoEnabled on a refusal.
        new CouponNewArrivalStore(this).setPermissionState(LocationPermissionState.CHECK_FINISHED);
        pushEnabled = getIntent().getBooleanExtra("key.push.enable", false);

        // Asks CHECK_FINISHED, the state just stored, whether a permission is still needed. If
        // none is, the feature is switched on directly through applyGeoInfoPermission(true).
        if (LocationPermissionState.CHECK_FINISHED.isPermissionNeeded(this)) {
            final String[] permissions;
            // From Android 11 (R) only fine location is requested, because the platform does not
            // grant background location in the same request as foreground location. Older versions
            // ask for both in one dialog. The count check in handleLocationPermissionResult relies
            // on these array sizes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                };
            }

            // The answer arrives in onRequestPermissionsResult under
            // GEO_INFO_PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this,
                    permissions,
                    GEO_INFO_PERMISSION_REQUEST_CODE);
        } else {
            applyGeoInfoPermission(true);
        }
    }

    /**
     * When the first argument is true, the stored location flag is set to false and the
     * application's location service is stopped, with an OFF click event only if withAnalytics is
     * set. When it is false, nothing in the store changes. In both cases the location row is
     * rebuilt with forceUpdate true and swapped into the adapter, and rebinding re-applies the
     * item's enabled state to the switch that onGeoInfoSwitchChanged disabled.
     */
    private void setGeoInfoEnabled(final boolean pushEnabled, final boolean withAnalytics) {
        if (pushEnabled) {
            if (withAnalytics) {
                DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                        AnalyticsScreen.SETTING.getName(),
                        AnalyticsAction.CLICK_LOCATION.getName(),
                        TrackingLabel.OFF.getName()));
            }

            // お知らせ機能をオフにする
            new CouponNewArrivalStore(getApplicationContext()).setGeoInfoEnabled(false);
            // 位置情報サービスを停止する
            final DocomoApplication app = (DocomoApplication) getApplication();
            app.stopGeoInfoService();
        }

        // settingAdapter is null while onCreate is still building the first list, so the row
        // refresh is skipped then.
        if (settingAdapter != null) {
            settingAdapter.updateGeoInfoItem(createGeoInfoItem(true));
        }
    }

    /**
     * Counterpart of setGeoInfoEnabled(true, ...): it sends an ON click event, stores the flag as
     * true, starts the location service and swaps a rebuilt location row into the adapter. It is
     * reached from switch taps, permission results and dialog buttons, all of which happen after
     * onCreate has set settingAdapter.
     */
    private void enableGeoInfo() {
        // Analytics発報
        DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                AnalyticsScreen.SETTING.getName(),
                AnalyticsAction.CLICK_LOCATION.getName(),
                TrackingLabel.ON.getName()));

        // お知らせ機能をオンにする
        new CouponNewArrivalStore(getApplicationContext()).setGeoInfoEnabled(true);
        // 位置情報サービスを起動する
        final DocomoApplication app = (DocomoApplication) getApplication();
        app.startGeoInfoService(true);

        settingAdapter.updateGeoInfoItem(createGeoInfoItem(true));
    }

    /**
     * プッシュ通知設定を切り替える.
     */
    private void togglePushSetting() {
        // Reads the current flag from the database and writes its inverse: a stored "1" becomes
        // "0", and the other case becomes "1". Each direction sends a click event, updates the
        // PUSH_PERMISSION custom dimension and saves it under NOTIFICATION_STATUS together with
        // the device notification state ("Allow" or "Not_Allow" from NotificationManagerCompat).
        // Each direction then starts PushRegistrationService tagged with PUSH_SETTING_TRIGGER.
        // Turning push off also stops DPointFcmListenerService.
        String pushFlag;
        if (isPushEnabled()) {
            pushFlag = "1";
        } else {
            pushFlag = "0";
        }

        // 端末の通知許可状態
        String notificationSettingState =
                NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled() ? "Allow" : "Not_Allow";
        if (!pushFlag.equals("0")) {
            if (pushFlag.equals("1")) {
                // Flagを0にしてDBに書き込み
                savePushFlag("0");
                // Analytics発報
                DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                        AnalyticsScreen.SETTING.getName(),
                        AnalyticsAction.CLICK_PUSH.getName(),
                        TrackingLabel.OFF.getName()));
                // カスタムディメンションのPUSH_PERMISSIONをOffに更新
                final CustomDimensionData customDimensionData =
                        new CustomDimensionData(CustomDimensionKey.PUSH_PERMISSION.getKey(), "Off");
                DocomoApplication.getInstance().setCustomDimension(customDimensionData);
                // プッシュ通知ON/OFF通過時に保存
                DocomoApplication.getInstance().saveCustomDimensions(PreferenceKey.NOTIFICATION_STATUS, new HashMap<Integer, String>(){
                    // The anonymous map's field is declared before its initializer block, so Java
                    // assigns it first and the put calls see the captured notification state.
                    final String state = notificationSettingState;
                {
                    put(CustomDimensionKey.NOTIFICATION_SETTING_STATUS.getKey(), state);
                    put(CustomDimensionKey.PUSH_PERMISSION.getKey(), "Off");
                }});

                /***
                 * プッシュ登録サービスを起動する。
                 */
                Intent service = new Intent(getApplicationContext(), PushRegistrationService.class);
                ServiceTrigger.PUSH_SETTING_TRIGGER.attach(service);
                startService(service);
                //プッシュ通知サービスを停止する。
                Intent stopService = new Intent(getApplicationContext(), DPointFcmListenerService.class);
                stopService(stopService);

            }
        } else {
            // Flagを1にしてDBに書き込み
            savePushFlag("1");
            // Analytics発報
            DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                    AnalyticsScreen.SETTING.getName(),
                    AnalyticsAction.CLICK_PUSH.getName(),
                    TrackingLabel.ON.getName()));
            // カスタムディメンションのPUSH_PERMISSIONをOnに更新
            final CustomDimensionData customDimensionData =
                    new CustomDimensionData(CustomDimensionKey.PUSH_PERMISSION.getKey(), "On");
            DocomoApplication.getInstance().setCustomDimension(customDimensionData);
            // プッシュ通知ON/OFF通過時に保存
            DocomoApplication.getInstance().saveCustomDimensions(PreferenceKey.NOTIFICATION_STATUS, new HashMap<Integer, String>(){
                        final String state = notificationSettingState;
                    {
                        put(CustomDimensionKey.NOTIFICATION_SETTING_STATUS.getKey(), state);
                        put(CustomDimensionKey.PUSH_PERMISSION.getKey(), "On");
                    }});
            //プッシュ登録サービスを起動する。
            Intent service = new Intent(getApplicationContext(), PushRegistrationService.class);
            ServiceTrigger.PUSH_SETTING_TRIGGER.attach(service);
            startService(service);
        }
    }

    /**
     * 選択された項目の動作を実行する.
     *
     * @param action 対象項目
     */
    private boolean startSelectedAction(final AppAction action) {
        // Returns a flag that the confirm callback in onCreate hands back to runGuardedAction. It
        // stays true for rows that build an intent and for the point stage, suspension and FeliCa
        // rows. It becomes false for the card design, limit, limit release, member menu, club
        // number and publishing rows, for card add without an SDK context, and for the location
        // action and any unlisted action, which do nothing here. Intents are collected and started
        // after the switch; SchemeHandler and URL targets are opened inside their case.
        boolean hasAction = true;
        Intent intent = null;

        switch (action) {
            case ACTION_PUSH_SETTING:
                intent = new Intent(this, PushNotificationSettingActivity.class);
                break;
            case ACTION_D_CARD_PUBLISHING:
                // Analytics発報
                sendNavigationTracking(TrackingLabel.MOBILECARD_PUBLISH);

                openMobileCardScheme();
                hasAction = false;
                break;
            case ACTION_D_CARD_CLEAR:
                // Analytics発報
                sendNavigationTracking(TrackingLabel.MOBILECARD_CLEAR);

                intent = new Intent(getApplicationContext(), MobileCardClearActivity.class);
                break;
            case ACTION_D_CARD_ADD:
                // The URL resource depends on a present session that talks to the test servers;
                // otherwise the production resource is used. The store id is formatted into
                // whichever string is chosen.
                final String webUrl = getString(UserSession.getInstance() != null && UserSession.getInstance().getEnvironment()
                                ? R.string.dev_url_registration_for_real_card
                                : R.string.url_registration_for_real_card,
                        getString(R.string.dpoint_sdk_store_id));
                AnalyticsInfo analytic = new AnalyticsInfo(AnalyticsScreen.SETTING.getName(),
                        AnalyticsAction.CLICK.getName(), TrackingLabel.SETTING_PROVISIONAL_ONLINECARD.getName());
                ((DocomoApplication) getApplication()).openUrl(addLinkDimensions(analytic, webUrl));
                // Card registration in the SDK follows the URL being opened. Without an SDK
                // context the URL is still opened, but the method reports no action.
                final DpointSdkContextInterface dpointSdkContext = DocomoApplication.getInstance().getSdkContext();
                if (dpointSdkContext != null) {
                    dpointSdkContext.registerCard();
                } else {
                    hasAction = false;
                }
                break;
            case ACTION_D_CARD_DESIGN_SETTING:
                new SchemeHandler.SchemeHandlerBuilder(HomeTab.CARD_DESIGN.getFragment(), this)
                        .trackScreen(AnalyticsScreen.SETTING.getName(), AnalyticsAction.CLICK.getName(), AnalyticsScreen.CARD_DESIGN_SETTING.getName())
                        .build()
                        .open();
                hasAction = false;
                break;
            case ACTION_POINT_STAGE_SETTING:
                new SchemeHandler.SchemeHandlerBuilder(HomeTab.POINT_SETTING.getFragment(), this)
                        .trackScreen(AnalyticsScreen.SETTING.getName(), AnalyticsAction.CLICK.getName())
                        .build()
                        .open();
                break;
            case SUSPENSION_RESUMPTION_POINT_CARD:
                AppLogger.d("dpoint", TAG + ".startSelectedAction: actionCode -> SUSPENSION_RESUMPTION_POINT_CARD");
                new SchemeHandler.SchemeHandlerBuilder(getString(R.string.suspension_resumption_point_card_url), this)
                        .trackScreen(AnalyticsScreen.SETTING.getName(), AnalyticsAction.CLICK.getName(), TrackingLabel.SUSPENSION_RESUMPTION_POINT_CARD.getName())
                        .build()
                        .open();
                break;
            case ACTION_POINT_RECEIPT_SETTING:
                // Analytics発報
                sendNavigationTracking(TrackingLabel.RECEIPT_SETTING);

                intent = new Intent(this, ReceiptSettingActivity.class);
                break;
            case ACTION_COOKIE_DELETE_SETTING:
                // Analytics発報
                sendNavigationTracking(TrackingLabel.COOKIE_DELETE_SETTING);

                intent = new Intent(this, DeleteCookiesActivity.class);
                break;
            case ACTION_POINT_LIMIT_AVAIL:
                new SchemeHandler.SchemeHandlerBuilder(HomeTab.POINT_LIMIT_AVAIL.getFragment(), this)
                        .trackScreen(AnalyticsScreen.SETTING.getName(), AnalyticsAction.CLICK.getName(), TrackingLabel.LIMIT_SETTING.getName())
                        .build()
                        .open();
                hasAction = false;
                break;
            case ACTION_REMOVE_LIMIT_AVAIL:
                new SchemeHandler.SchemeHandlerBuilder(HomeTab.REMOVE_LIMIT_AVAIL.getFragment(), this)
                        .trackScreen(AnalyticsScreen.SETTING.getName(), AnalyticsAction.CLICK.getName(), TrackingLabel.LIMIT_RELEASE_SETTING.getName())
                        .build()
                        .open();
                hasAction = false;
                break;
            case ACTION_APP_SKIN_SETTING:
                // Analytics発報
                sendNavigationTracking(TrackingLabel.DESIGN);

                intent = new Intent(getApplicationContext(), DressSettingActivity.class);
                break;
            case ACTION_FELICA_SETTING:
                new SchemeHandler.SchemeHandlerBuilder(getString(R.string.FELICA_SETTING_SITE_URL), this)
                        .setAnalyticsInfo(new AnalyticsInfo(AnalyticsScreen.SETTING.getName(), AnalyticsAction.CLICK.getName(), TrackingLabel.FELICA.getName()))
                        .build()
                        .open();
                break;
            case ACTION_MEMBER_MENU:
                // Analytics発報
                sendNavigationTracking(TrackingLabel.MEMBER_MENU);
                new SchemeHandler.SchemeHandlerBuilder(HomeTab.MEMBER_MENU.getFragment(), this)
                        .build()
                        .open();
                hasAction = false;
                break;
            case ACTION_CHECK_CLUB_NUMBER:
                // Analytics発報
                sendNavigationTracking(TrackingLabel.CHECK_CLUB_NUMBER);
                new SchemeHandler.SchemeHandlerBuilder(HomeTab.CHECK_CLUB_NUMBER.getFragment(), this)
                        .build()
                        .open();
                hasAction = false;
                break;
            case ACTION_GEO_INFO_FUNCTION_SETTING:
            default:
                hasAction = false;
                break;
        }
        // Only the intent-based cases set intent; the other cases have already acted and leave it
        // null.
        if (intent != null) {
            startActivity(intent);
        }
        return hasAction;
    }

    /**
     * スイッチ操作を行った項目で発火させたいアクションを呼び出す.
     *
     * @param actionCode 対象項目Action
     * @param isChecked スイッチ状態
     */
    private void onItemSwitchChanged(final RecyclerView.ViewHolder viewHolder, final AppAction actionCode, final boolean isChecked) {
        // Only the push and location actions react to switch taps. The push case toggles from the
        // stored flag and does not use isChecked.
        switch (actionCode) {
            case ACTION_PUSH_SETTING:
                togglePushSetting();
                break;
            case ACTION_GEO_INFO_FUNCTION_SETTING:
                onGeoInfoSwitchChanged(viewHolder, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * 位置情報機能スイッチを操作した時の処理を行う.
     *
     * @param viewHolder viewHolder
     * @param isChecked スイッチ状態
     */
    @SuppressLint("InlinedApi")
    private void onGeoInfoSwitchChanged(final RecyclerView.ViewHolder viewHolder, final boolean isChecked) {

        // The switch and row become active again only when setGeoInfoEnabled or enableGeoInfo
        // rebinds the row with a fresh item.
        final SwitchCompat switchCompat = viewHolder.itemView.findViewById(R.id.sw_setting_list);
        // 位置情報機能スイッチを二重タップなされるとパーミッションダイアログが多重化されるのでダイアログが出ている間は非活性にする
        switchCompat.setEnabled(false);
        viewHolder.itemView.setClickable(false);

        final CouponNewArrivalStore couponStore = new CouponNewArrivalStore(this);

        // isChecked is the switch state after the tap, because the adapter flips the switch before
        // calling the listener, so false means the user turned the feature off.
        if (!isChecked) {
            // スイッチがOFFになった場合本ON/OFF設定をOFFにし、実動作をOFFにする
            setGeoInfoEnabled(true, true);
            return;
        }

        // Turning the feature on has three outcomes: a still-needed permission raises a system
        // request, a paused check restarts the flow, and any other state enables the feature at
        // once.
        final LocationPermissionState state = couponStore.getPermissionState();

        if (state.isPermissionNeeded(getApplicationContext())) {
            // パーミッションが無い場合はパーミッションを要求する.
            final String[] permissions;
            // Same split as in requestLocationPermission: only fine location from Android 11 (R),
            // and fine plus background below it, matching the counts
            // handleLocationPermissionResult expects.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                };
            }
            ActivityCompat.requestPermissions(
                    this, permissions, GEO_INFO_PERMISSION_REQUEST_CODE
            );
            return;
        }

        // requestLocationPermission first stores CHECK_FINISHED, so the next tap no longer takes
        // this branch.
        if (state == LocationPermissionState.CHECK_PAUSED) {
            // パーミッション確認が中断されている場合
            requestLocationPermission();
            return;
        }

        // スイッチ操作後の実動作を設定する
        enableGeoInfo();
    }


    /**
     * Creates dialog
     *
     * @param requestCode dialog request code for delivering result
     * @param dialogTag Tag for dialog which callback handles
     * @return suitable dialog callback for the request
     */
    @Override
    public DialogCallback getDialogCallback(final int requestCode, final String dialogTag) {
        // Only the dialog tagged "LEGACY_PERMISSION_DIALOG_TAG" gets this callback. Its positive
        // button enables the location feature, and its negative button runs the refusal path that
        // uses the pushEnabled field; both dismiss the dialog first. Any other tag falls back to
        // the base class.
        if (TextUtils.equals("LEGACY_PERMISSION_DIALOG_TAG", dialogTag)) {
            return new DialogCallback() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    dialog.dismiss();
                    applyGeoInfoPermission(true);
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                    dialog.dismiss();
                    applyGeoInfoPermission(false);

                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onCancel() {
                }
            };
        }
        return super.getDialogCallback(requestCode, dialogTag);
    }

    /**
     * 設定項目一覧のアダプタ.
     *
     */
    private static final class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and replaced wholesale by setItems; updateGeoInfoItem writes into
     * whichever list is current.
     */
    private List<ReceiptSettingItem> items;
    /**
     * Used only to inflate row layouts; onCreate passes the action bar's themed context.
     */
    private final Context context;

    /**
     * コンストラクタ.
     *
     * @param context     呼び出し元contex
     * @param items 設定項目リスト
     */
    private SettingAdapter(final Context context, final List<ReceiptSettingItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(final int position) {
        // The stored SettingItemType int is used directly as the RecyclerView view type, so rows
        // of different types never share a recycled holder.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        // fromValue maps the view type back to a SettingItemType; any value outside the four
        // listed cases gets the plain item layout.
        switch (SettingItemType.fromValue(viewType)) {
            case HEADER:
                holder = new HeaderViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_setting_list_header, parent, false));
                break;
            case SUMMARY:
                holder = new SummaryViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_setting_list_summary, parent, false));
                break;
            case CONTENT_WITH_SWITCH:
                holder = new SwitchViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_setting_list_switch, parent, false));
                break;
            case CONTENT_WITH_DESCRIPTION_AND_SWITCH:
                holder = new SwitchViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_setting_list_description_and_switch, parent, false));
                break;
            default:
                holder = new ItemViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_setting_list, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Every row layout must contain tv_label_item, since the label is set for every type
        // before any type check.
        final TextView title = (TextView) holder.itemView.findViewById(R.id.tv_label_item);
        final ReceiptSettingItem item = items.get(position);
        title.setText(item.getLabel());

        // ヘッダー以外の項目にクリックリスナを登録.
        if(item.getType() != SettingItemType.HEADER.getValue()) {
            // Header rows get no listener. On switch rows a tap anywhere on the row flips the
            // switch first and then reports the new state, so the listener receives the state the
            // user asked for; other rows report a plain click. setOnClickListener makes the view
            // clickable, so the setClickable(item.isEnabled()) call at the end has to come after
            // it to take effect.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final RecyclerView.ViewHolder viewHolder = holder;
                    if (item.getType() == SettingItemType.CONTENT_WITH_SWITCH.getValue()
                            || item.getType() == SettingItemType.CONTENT_WITH_DESCRIPTION_AND_SWITCH.getValue()) {
                        // スイッチOn/Off切替型
                        final SwitchCompat switchCompat = (SwitchCompat) viewHolder.itemView.findViewById(R.id.sw_setting_list);
                        switchCompat.setChecked(!switchCompat.isChecked());
                        if (listener != null) {
                            listener.onItemSwitchToggled(viewHolder, item, switchCompat.isChecked());
                        }
                    } else if (listener != null){
                        listener.onItemClick(v, item);
                    }
                }
            });
        }

        if (item.getType() == SettingItemType.CONTENT_WITH_SWITCH.getValue() || item.getType() == SettingItemType.CONTENT_WITH_DESCRIPTION_AND_SWITCH.getValue()) {

            // Clearing any checked-change listener before setChecked means that binding a state
            // raises no callback; switch changes reach the activity through the row click handler
            // above.
            final SwitchCompat switchCompat = (SwitchCompat) holder.itemView.findViewById(R.id.sw_setting_list);
            // スイッチの初期状態設定
            switchCompat.setOnCheckedChangeListener(null);
            switchCompat.setChecked(item.isChecked());
            switchCompat.setEnabled(item.isEnabled());

            // ディスクリプションを表示
            if (item.getType() == SettingItemType.CONTENT_WITH_DESCRIPTION_AND_SWITCH.getValue()) {
                final TextView description = (TextView) holder.itemView.findViewById(R.id.tv_description);
                description.setText(item.getDescription());
            }

        }
        // 進入不可の場合はクリック不可能にする
        holder.itemView.setClickable(item.isEnabled());
    }



    /**
     * 位置情報機能設定項目を更新する.
     *
     * @param geoInfoFunctionItem 位置情報設定項目
     */
    void updateGeoInfoItem(final ReceiptSettingItem geoInfoFunctionItem) {
        // Replaces every row whose action is the location action, but only when the new item
        // carries that action too. Each replaced index is redrawn with notifyItemChanged, which
        // rebinds the switch from the new item.
        for (int i=0; i < items.size(); i++) {
            final AppAction action = items.get(i).getAction();
            if (action == AppAction.ACTION_GEO_INFO_FUNCTION_SETTING &&
                    geoInfoFunctionItem.getAction() == AppAction.ACTION_GEO_INFO_FUNCTION_SETTING) {
                items.set(i, geoInfoFunctionItem);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 設定項目リストを更新する.
     *
     * @param items 設定項目リスト
     */
    void setItems(@NonNull final List<ReceiptSettingItem> items) {
        // The new list replaces the old reference and the whole list is redrawn; later
        // updateGeoInfoItem calls act on this list.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 設定項目選択のタップイベントを用意する.
     */
    interface ItemClickListener {


        /**
         * 共通項目のクリック処理
         *
         * @param v      タップされたView
         * @param item アイテム
         */
        void onItemClick(final View v, final ReceiptSettingItem item);

        /**
         * スイッチ付きの項目の、スイッチOn/Off切替処理
         *
         * @param viewHolder viewHolder
         * @param item アイテム
         * @param isChecked False：OFF
         *                  True：ON
         */
        void onItemSwitchToggled(final RecyclerView.ViewHolder viewHolder, final ReceiptSettingItem item, final boolean isChecked);
    }

    /**
     * The holder classes carry no fields and only keep the layouts apart; onBindViewHolder looks
     * the views up by id on each bind.
     */
    private static class SwitchViewHolder extends RecyclerView.ViewHolder {
        private SwitchViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class SummaryViewHolder extends RecyclerView.ViewHolder {
        private SummaryViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * リスナー.
     */
    private ItemClickListener listener;

    /**
     * 項目を押下した時のリスナを設定する.
     *
     * @param listener リスナ
     */
    void setItemClickListener(final ItemClickListener listener) {
        // Set by onCreate; while it is null, the click handler ignores taps.
        this.listener = listener;
    }
}

/**
 * 設定項目一覧表示処理を行う.
 *
 * @param savedInstanceState the saved instance state bundle
 */
@Override
protected void onCreate(final Bundle savedInstanceState) {
    // Sets up analytics, the toolbar and the list, then builds the first item list while
    // settingAdapter is still null, so location rows built here do not try to refresh the adapter.
    // cloudBackupChecker is created last, and onDestroy reads it.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);

    // Analytics連携
    AnalyticsScreen currentScreen = AnalyticsScreen.SETTING;
    setAnalyticsScreenTracked(currentScreen);

    // Toolbar
    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
    toolbar.setNavigationIcon(R.drawable.icon_back);
    // setSupportActionBar has to run before getSupportActionBar, which is used for the up button
    // here and for the adapter's themed context further down.
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }
    // AnalyticsInfoデータ生成
    AnalyticsInfo.processIntentSimple(getIntent(), currentScreen.getName());

    final RecyclerView dpointList = findViewById(R.id.rv_labelList);
    dpointList.setHasFixedSize(true);
    final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    dpointList.setLayoutManager(layoutManager);

    // 設定項目リストを設定
    final List<ReceiptSettingItem> items = buildSettingItems();
    settingAdapter = new SettingAdapter(getSupportActionBar().getThemedContext(), items);

    dpointList.setAdapter(settingAdapter);

    // 設定項目タップ
    settingAdapter.setItemClickListener(new SettingAdapter.ItemClickListener() {
        @Override
        public void onItemClick(final View v, final ReceiptSettingItem item) {
            // Both kinds of tap go through runGuardedAction. A row click passes on the result of
            // startSelectedAction, while a switch toggle always returns false after handling the
            // change.
            runGuardedAction(new ConfirmAction() {
                @Override
                public boolean confirm() {
                    return startSelectedAction(item.getAction());
                }
            });
        }

        @Override
        public void onItemSwitchToggled(final RecyclerView.ViewHolder viewHolder, final ReceiptSettingItem item, final boolean isChecked) {
            runGuardedAction(new ConfirmAction() {
                @Override
                public boolean confirm() {
                    onItemSwitchChanged(viewHolder, item.getAction(), isChecked);
                    return false;
                }
            });
        }
    });

    dpointList.addItemDecoration(new ListDividerDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));

    cloudBackupChecker = new CloudBackupChecker(this);
}

@Override
protected void onDestroy() {
    super.onDestroy();
    // Asks the checker created in onCreate whether a backup is due and, if so, starts
    // CloudBackupService with a plain intent.
    if (cloudBackupChecker.isBackupRequired(this)) {
        AppLogger.i("dpoint", TAG + ".onDestroy: start cloud backup service.");
        startService(new Intent(this, CloudBackupService.class));
    }
}

/**
 * オプションメニュー選択リスナメソッド
 *
 * @param item 選択メニュー
 * @return true：処理実行完了
 */
@Override
public boolean onOptionsItemSelected(final MenuItem item) {
    // The toolbar's up arrow arrives as android.R.id.home, which sends a BACK tracking event and
    // closes the screen; any other item goes to the base class.
    switch (item.getItemId()) {
        case android.R.id.home:
            // Analytics発報
            sendNavigationTracking(TrackingLabel.BACK);

            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
    }
}

/**
 * パーミッション付与を許可した際のリスナ.
 *
 * @param requestCode リクエストコード
 * @param permissions 要求したパーミッションリスト
 * @param results 要求したパーミッションの許可可否
 */
@Override
public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
        @NonNull final int[] results) {
    // Only GEO_INFO_PERMISSION_REQUEST_CODE is handled here. handleLocationPermissionResult
    // reduces the arrays to one boolean, and applyGeoInfoPermission applies it; other request
    // codes get only the base class call above.
    super.onRequestPermissionsResult(requestCode, permissions, results);
    switch (requestCode) {
        case GEO_INFO_PERMISSION_REQUEST_CODE :
            // パーミッションダイアログの状態に応じて処理を振り分ける
            applyGeoInfoPermission(handleLocationPermissionResult(permissions, results));
            break;
        default :
            break;
    }
}

@Override
protected void onResume() {
    // Rebuilding the whole list on each resume picks up changes made elsewhere, such as card
    // status, the stored push flag or a location permission revoked in system settings. Right
    // after onCreate this builds the list a second time, now with settingAdapter set.
    super.onResume();
    if (settingAdapter != null) {
        final List<ReceiptSettingItem> items = buildSettingItems();
        settingAdapter.setItems(items);
    }
    ResumeTracker.getInstance().trackResume(getApplicationContext(), this);
}

/**
 * Reads "push_flg" through SettingDao. A null or empty value counts as "0", and only exactly "1"
 * means enabled, so values such as "true" or "2" give false.
 */
private boolean isPushEnabled() {
    return DatabaseExecutor.query(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
        @Override
        public Boolean process(final SQLiteDatabase database) {
            final String flag = new SettingDao().read(database, "push_flg");
            return (TextUtils.isEmpty(flag) ? "0" : flag).equals("1");
        }
    });
}

/**
 * The parameter shadows the field of the same name. True enables the location feature. False calls
 * setGeoInfoEnabled with the field, which stays true until requestLocationPermission overwrites it
 * from the intent extra. So a refusal after a direct request turns the feature off, while a
 * refusal after requestLocationPermission with the extra absent only refreshes the row. The work
 * is posted to the UI thread because it updates the adapter.
 */
private void applyGeoInfoPermission (final boolean pushEnabled) {

    runOnUiThread(new Runnable() {
        @Override
        public void run() {
            if (pushEnabled) {
                // 位置情報機能をONにする
                enableGeoInfo();
            } else {
                // パーミッションが許可されなかった場合の処理
                setGeoInfoEnabled(SettingActivity.this.pushEnabled, false);
            }
        }
    });
}

/**
 * Writes the given value to "push_flg" through SettingDao; togglePushSetting passes only "0" or
 * "1", the values isPushEnabled reads back.
 */
private void savePushFlag(final String payload) {
    DatabaseExecutor.update(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
        @Override
        public Boolean process(final SQLiteDatabase database) {
            return new SettingDao().write(database, "push_flg", payload);
        }
    });
}
}
