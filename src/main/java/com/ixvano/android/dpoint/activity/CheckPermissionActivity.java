/*
 * Transparent activity that walks the user through push and location permission dialogs one step
 * at a time, then finishes. dialogState records which dialog is up and is saved in the instance
 * state. After recreation the restored fragments are removed and that dialog is shown again in the
 * same transaction. A fresh start shows the background-location dialog if the intent asks for it,
 * or requests location permission if the application has a background request pending. Otherwise
 * it picks the first dialog from PermissionStore, whose check statuses the steps update as they
 * go. Each path ends in showPointReceiptDialog, which shows the point-receipt dialog or finishes.
 */
package com.ixvano.android.dpoint.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.backup.CloudBackupService;
import com.ixvano.android.dpoint.data.PermissionStore;
import com.ixvano.android.dpoint.dialog.PermissionDialogListener;
import com.ixvano.android.dpoint.enumerate.LocationCheckStatus;
import com.ixvano.android.dpoint.enumerate.PermissionCheckStatus;
import com.ixvano.android.dpoint.fragment.LocationPermissionDialog;
import com.ixvano.android.dpoint.fragment.LocationSettingDialog;
import com.ixvano.android.dpoint.fragment.PushGuideDialog;
import com.ixvano.android.dpoint.fragment.PushSettingDialog;
import app.util.AppLogger;

import java.util.List;

import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.PopinfoSettingUtils;
import jp.quavalor.popinfo.sdk.callback.PopinfoAsyncCallback;

/**
 * パーミッションダイアログ.
 */

public class CheckPermissionActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * ログ出力用タグ.
     */
    private static final String logTag = CheckPermissionActivity.class.getSimpleName();

    /**
     * 位置情報取得権限
     */
    private static final String ACCESS_FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";

    /**
     * 位置情報(バックグラウンド)取得権限
     */
    private static final String ACCESS_BACKGROUND_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    /**
     * パーミッションダイアログの状態
     */
    private PermissionDialogState dialogState;
    /**
     * プッシュ通知
     */
    private boolean pushEnablePending = false;
    /**
     * onResumeでのダイアログ再表示
     */
    private boolean resumeDialogPending = false;

    /**
     * 位置情報許可リクエスト
     */
    private void requestLocationPermissions() {
        // Below Q it finishes without asking. On R and above only fine location is requested; on Q
        // fine and background are requested together. Code 2000 is the one
        // onRequestPermissionsResult matches.
        String[] permissions;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            finish();
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions = new String[]{ACCESS_FINE_LOCATION_PERMISSION};
        } else {
            permissions = new String[]{ACCESS_FINE_LOCATION_PERMISSION, ACCESS_BACKGROUND_LOCATION_PERMISSION};
        }
        ActivityCompat.requestPermissions(this, permissions, 2000);
    }

    /**
     * Returns false as soon as a fine-location result is not granted. On Q and above it also
     * records in PermissionStore that background location was asked for, whether or not it was
     * granted. Beyond that, only the number of entries is checked. On R and above any non-empty
     * result passes. Below R at least two entries are needed, so a single granted fine entry
     * returns false. An empty result, as from a cancelled request, always returns false.
     */
    private boolean isLocationPermissionGranted(@NonNull String[] permissions, @NonNull int[] grantResults) {
        final int osVer = Build.VERSION.SDK_INT;
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], ACCESS_FINE_LOCATION_PERMISSION)) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } else {
                if (osVer >= Build.VERSION_CODES.Q) {
                    if (TextUtils.equals(permissions[i], ACCESS_BACKGROUND_LOCATION_PERMISSION)) {
                        new PermissionStore(this).markBackgroundLocationRequested();
                    }
                }
            }
        }

        if (osVer >= Build.VERSION_CODES.R) {
            // API30以降はFINE_LOCATIONの許可だけ確認
            if (permissions.length > 0) {
                return true;
            }
        } else {
            // API30未満はFINE_LOCATIONとバックグランドの2件を確認
            if (permissions.length > 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * All fragments restored by the fragment manager are removed in the same transaction that
     * shows the dialog again, so old dialogs are not duplicated. A null state, from a missing or
     * unknown saved code, falls through to the point-receipt dialog.
     */
    private void restoreDialog() {
        final FragmentManager fragManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragManager.beginTransaction();
        final List<Fragment> fragmentList = fragManager.getFragments();
        for (Fragment f : fragmentList) {
            if (f != null) {
                ft.remove(f);
            }
        }

        if (dialogState == PermissionDialogState.SHOWING_PUSH_DIALOG) {
            showPushSettingDialog(ft);
        } else if (dialogState == PermissionDialogState.SHOWING_LOCATION_DIALOG) {
            showLocationDialog(ft);
        } else if (dialogState == PermissionDialogState.SHOWING_LOCATION_PERMISSION_BACKGROUND_DIALOG) {
            showBackgroundLocationDialog(ft);
        } else {
            //dialogState == PermissionDialogState.SHOWING_POINT_RECEIPT_DIALOG.
            showPointReceiptDialog(ft);
        }
    }

    /**
     * Moves the stored check status forward: NOT_CHECKED becomes CHECK_PAUSED and CHECK_AGAIN
     * becomes CHECK_FINISHED. showLocationDialog later reads this status to decide on
     * pushEnablePending.
     */
    private void checkInitialState() {
        final PermissionStore permissionStore = new PermissionStore(this);
        PermissionCheckStatus permissionCheckStatus = permissionStore.getPermissionCheckStatus();
        if (permissionCheckStatus == PermissionCheckStatus.NOT_CHECKED) {
            permissionStore.setPermissionCheckStatus(PermissionCheckStatus.CHECK_PAUSED);
        } else if (permissionCheckStatus == PermissionCheckStatus.CHECK_AGAIN) {
            permissionStore.setPermissionCheckStatus(PermissionCheckStatus.CHECK_FINISHED);
        }

        // The push-setting flag is cleared right after the dialog is shown, so it appears once per
        // flag.
        if (permissionStore.shouldShowPushSettingDialog()) {
            showPushSettingDialog(null);
            permissionStore.clearShowPushSettingDialog();
            return;
        }
        // The location step is chosen if consent is still pending, if point receipt is off, or if
        // the location check is already finished. Only when point receipt is on and the location
        // check is not finished does the flow jump to the point-receipt dialog, which then shows
        // LocationSettingDialog.
        if (permissionStore.isLocationConsentPending() //位置情報利用同意を行っていないので同意確認へ
                || !DocomoApplication.getInstance().getSettings().isPointReceiptSettingEnabled()
                || permissionStore.getLocationCheckStatus() == LocationCheckStatus.CHECK_FINISHED) {
            showLocationDialog(null);
        } else {
            showPointReceiptDialog(null);
        }
    }

    private void showPushSettingDialog(FragmentTransaction ft) {
        dialogState = PermissionDialogState.SHOWING_PUSH_DIALOG;
        final PushSettingDialog dialog = PushSettingDialog.newInstance();
        // A passed transaction is the one restoreDialog uses, so the removals and this show are
        // committed together; otherwise a new transaction is started.
        dialog.show(ft == null ? getSupportFragmentManager().beginTransaction() : ft, "TAG_PUSH_SETTING_DIALOG");
    }

    @Override
    public PermissionDialogListener createLegacyDialog(final int dialogType, String dialogTag) {
        // Only the legacy permission dialog's tag gets this listener; every other tag is handled
        // by BaseActivity. Back does nothing, negative just closes the activity, and positive
        // starts Popinfo, enables push, then finishes.
        if (TextUtils.equals("LEGACY_PERMISSION_DIALOG_TAG", dialogTag)) {
            return new PermissionDialogListener() {
                @Override
                public void onBack() {
                    //戻るは指定しない
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                    finish();
                }

                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    dialog.dismiss();
                    Popinfo.start(getApplicationContext());
                    enablePushAndPopinfo();
                    finish();
                }

                @Override
                public void onDismiss() {
                    //何もしない
                }
            };
        }
        return super.createLegacyDialog(dialogType, dialogTag);
    }

    /**
     * プッシュ通知を許可する.
     */
    public void enablePushAndPopinfo() {
        // The permitted flag is saved both in PermissionStore and in the application object. The
        // SDK setting is changed only when pushEnablePending is true, and its asynchronous result
        // is ignored.
        final PermissionStore permissionStore = new PermissionStore(getApplicationContext());
        permissionStore.setPushPermitted(true);

        final DocomoApplication application = (DocomoApplication) getApplication();
        application.setPushPermitted(true);
        if (pushEnablePending) {
            PopinfoSettingUtils.setPushEnabled(getApplicationContext(), true, new PopinfoAsyncCallback<Boolean>() {
                @Override
                public void onResponse(Boolean aBoolean) {
                }
            });
        }
    }

    /**
     * バックグラウンド位置情報許可ダイアログを表示する.
     *
     * @param ft フラグメントトランザクション
     */
    public void showBackgroundLocationDialog(FragmentTransaction ft) {
        // Sets the state before showing, so a recreation while the dialog is open restores this
        // dialog.
        dialogState = PermissionDialogState.SHOWING_LOCATION_PERMISSION_BACKGROUND_DIALOG;
        LocationPermissionDialog dialog = LocationPermissionDialog.newInstance();
        dialog.show(ft == null ? getSupportFragmentManager().beginTransaction() : ft, "TAG_LOCATION_PERMISSION_BACKGROUND_SETTING_DIALOG");
    }

    /**
     * 位置情報ダイアログを表示する.
     *
     * @param ft フラグメントトランザクション
     */
    public void showLocationDialog(FragmentTransaction ft) {
        // pushEnablePending is set unless the check is paused, that is, on first use. On the
        // consent-pending path it is forced true. That path also starts Popinfo, records consent
        // and a finished check, and then either asks for location permission or enables push and
        // moves to the point-receipt step. In the other case PushGuideDialog is shown under the
        // same tag string as the push-setting dialog.
        dialogState = PermissionDialogState.SHOWING_LOCATION_DIALOG;
        final PermissionStore permissionStore = new PermissionStore(this);
        if (permissionStore.getPermissionCheckStatus() != PermissionCheckStatus.CHECK_PAUSED) {
            pushEnablePending = true;
        }
        if (permissionStore.isLocationConsentPending()) {
            Popinfo.start(this);
            permissionStore.setLocationConsentPending(false);
            permissionStore.setPermissionCheckStatus(PermissionCheckStatus.CHECK_FINISHED);
            pushEnablePending = true;
            if (PermissionCheckStatus.CHECK_FINISHED.needsLocationPermissionRequest(getApplicationContext())) {
                // This request uses the same permission arrays as requestLocationPermissions but
                // without its below-Q exit. The flow continues in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                ? new String[]{ACCESS_FINE_LOCATION_PERMISSION}
                                : new String[]{ACCESS_FINE_LOCATION_PERMISSION, ACCESS_BACKGROUND_LOCATION_PERMISSION},
                        2000);
            } else {
                enablePushAndPopinfo();
                showPointReceiptDialog(null);
            }
            return;
        }

        final PushGuideDialog dialog = PushGuideDialog.newInstance();
        dialog.show(ft == null ? getSupportFragmentManager().beginTransaction() : ft, "TAG_PUSH_SETTING_DIALOG");
    }

    /**
     * ポイント受取設定確認ダイアログを表示する.
     *
     * @param ft フラグメントトランザクション
     */
    public void showPointReceiptDialog(FragmentTransaction ft) {
        dialogState = PermissionDialogState.SHOWING_POINT_RECEIPT_DIALOG;
        final PermissionStore permissionStore = new PermissionStore(this);
        // The dialog is shown only when point receipt is enabled and the location check is not
        // finished; in every other case the activity finishes.
        if (DocomoApplication.getInstance().getSettings().isPointReceiptSettingEnabled()
                && permissionStore.getLocationCheckStatus() != LocationCheckStatus.CHECK_FINISHED) {
            // When canShowDialog is false, the show is deferred to onResume instead of being
            // dropped.
            if (canShowDialog()) {
                final LocationSettingDialog dialog = LocationSettingDialog.newInstance();
                dialog.show(ft == null ? getSupportFragmentManager().beginTransaction() : ft, "TAG_LOCATION_SETTING_DIALOG");
            } else {
                //ステータスが適切でないので onResumeで処理する.
                resumeDialogPending = true;
            }
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out edge to edge, through setDecorFitsSystemWindows on R and above or
        // the older system UI flags below R, and together with the transparent status bar lets the
        // dialogs sit over the full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 内容の表示をWindowInsetsの外側に表示する
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            final View view = findViewById(android.R.id.content);
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        final int statusBarColor = ContextCompat.getColor(this, android.R.color.transparent);
        getWindow().setStatusBarColor(statusBarColor);

        setContentView(R.layout.activity_check_permission);
        // A saved state means recreation, so the stored dialog is restored and the start-up checks
        // are skipped. A missing code reads as -1, which fromCode maps to null.
        if (savedInstanceState != null) {
            dialogState = PermissionDialogState.fromCode(savedInstanceState.getInt("BUNDLE_KEY_FOR_STATUS", -1));
            restoreDialog();
        } else {
            if (getIntent() != null
                    && TextUtils.equals(getIntent().getStringExtra("EXTRA_KEY_SHOW_DIALOG_STATUS"), "TAG_LOCATION_PERMISSION_BACKGROUND_SETTING_DIALOG")) {
                showBackgroundLocationDialog(null);
            } else {
                if (DocomoApplication.getInstance().isBackgroundLocationRequestPending()) {
                    // 位置情報の許可リクエストを行う。
                    requestLocationPermissions();
                } else {
                    checkInitialState();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Starts the cloud backup service every time the activity is destroyed, including destroys
        // caused by configuration-change recreation.
        super.onDestroy();

        // ここでバックグランドバックアップ処理を実行
        AppLogger.debug("dpoint", logTag + ".onDestroy: start cloud backup service.");
        final Intent serviceIntent = new Intent(this, CloudBackupService.class);
        startService(serviceIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Whether or not permission was granted, the pending background-request flag is cleared
        // and the flow moves on to the point-receipt step. Popinfo is started and push enabled
        // only when isLocationPermissionGranted passes.
        if (requestCode == 2000) {
            if (isLocationPermissionGranted(permissions, grantResults)) {
                Popinfo.start(getApplicationContext());
                enablePushAndPopinfo();
            }
            final DocomoApplication application = DocomoApplication.getInstance();
            application.setBackgroundLocationRequestPending(false);
            showPointReceiptDialog(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the call. If canShowDialog is still false,
        // showPointReceiptDialog sets it again for the next resume.
        if (resumeDialogPending) {
            showPointReceiptDialog(null);
            resumeDialogPending = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null state is not written, so a later restore gets -1, maps it to null and falls back
        // to the point-receipt dialog.
        if (dialogState != null) {
            outState.putInt("BUNDLE_KEY_FOR_STATUS", dialogState.code);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The numeric codes are what is stored in the saved Bundle, so changing them breaks restoring
     * state saved before the change. fromCode returns null for a code with no match.
     */
    private enum PermissionDialogState {
        SHOWING_PUSH_DIALOG(0),
        SHOWING_LOCATION_DIALOG(1),
        SHOWING_POINT_RECEIPT_DIALOG(2),
        SHOWING_LOCATION_PERMISSION_BACKGROUND_DIALOG(3),
        ;

        final int code;

        PermissionDialogState(int code) {
            this.code = code;
        }

        static PermissionDialogState fromCode(int code) {
            for (PermissionDialogState state : PermissionDialogState.values()) {
                if (state.code == code) {
                    return state;
                }
            }
            return null;
        }
    }
}
