/*
 * Handles the finish broadcast from LimitReleaseTaskService for one ReleaseFragment. It reads an
 * ErrorInfo parcel and, depending on the kind of error and on whether the fragment is resumed,
 * shows a toast or an ErrorDialogFragment. It also refreshes point information, sets the
 * limit-release error flag in CardStateStore and schedules a cloud backup. getErrorMessageId turns
 * an error cause, HTTP status and UW1047 result code into a string resource. That resource is used
 * both as the dialog id and as the analytics label. When a dialog is shown, the refresh, flag and
 * backup wait for ErrorDialogFragment.onDismiss, which decides the flag from the dialog's error
 * id.
 */
package com.ixvano.android.dpoint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsCategory;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.CardStateStore;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.fragment.ReleaseFragment;
import app.util.AppLogger;
import com.ixvano.android.dpoint.scheduler.CloudBackupTrigger;
import com.ixvano.android.dpoint.service.LimitReleaseTaskService;
import constant.ApiResultCode;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;

import java.net.HttpURLConnection;

/**
 * リミット解除タスクレシーバー
 */

public class LimitReleaseTaskReceiver extends BroadcastReceiver {

    private static final String TAG = LimitReleaseTaskReceiver.class.getSimpleName();

    /**
     * One fixed tag is used for every error dialog this receiver shows through the fragment
     * manager.
     */
    private static final String DIALOG_TAG = LimitReleaseTaskReceiver.class.getSimpleName() + ".dialog";

    /**
     * The fragment supplies both the host activity and the resumed state that onReceive branches
     * on.
     */
    @NonNull
    private final ReleaseFragment fragment;

    public LimitReleaseTaskReceiver(@NonNull final ReleaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * ポイント情報更新起動
     */
    private void startPointInfoDownload(@Nullable Context context) {
        // With a null context nothing is started and no refresh happens.
        if (context != null) {
            Intent intent = new Intent(context, PointInfoDownloadService.class);
            context.startService(intent);
        }
    }

    /**
     * IDで判断されるエラーダイアログに入るエラーを示すメッセージIDを取得する
     *
     * @param errorInfo リミット解除タスクサービスが提供するエラー情報
     * @return エラーダイアログメッセージ
     */
    @StringRes
    private static int getErrorMessageId(@NonNull final LimitReleaseTaskService.ErrorInfo errorInfo) {
        // Every branch below assigns res before its break, so the method always returns a value.
        int res;
        // The cause tells which API failed: UW1019, UW1047 or club authentication. Each one has
        // its own set of message resources.
        switch (errorInfo.getErrorCause()) {
            // パスワード出力API
            case LimitReleaseTaskService.ErrorInfo.ERROR_CAUSE_UW1019: {
                switch (errorInfo.getHttpResultCode()) {
                    // For HTTP 200, the checks are made in this order: dialog id 1005, then
                    // timeout, then certificate revocation, and otherwise the generic error. For
                    // example, a 200 response with the timeout flag set and dialog id 1005 still
                    // gets the 57001 toast text, because the 1005 check runs first.
                    case HttpURLConnection.HTTP_OK: {
                        if (errorInfo.getDialogId() == R.string.error_id_limit_point_password_output_api_1005) {
                            res = R.string.toast_57001_id_backup_center_by_return;
                            break;
                        }
                        if (errorInfo.isTimeOut()) {
                            res = R.string.dialog_57011_id_timeout_in_app;
                            break;
                        }
                        if (errorInfo.getDialogId() == R.string.error_id_limit_point_password_output_api_server_certificate_revocation) {
                            res = R.string.dialog_57010_id_cert_expired;
                            break;
                        } else {
                            res = R.string.dialog_57009_id_other_error;
                            break;
                        }
                    }

                    // Each listed HTTP status maps to exactly one message: 400→57002, 404→57003,
                    // 408→57004, 413→57005, 500→57006, 501→57007, 503→57008.
                    case HttpURLConnection.HTTP_BAD_REQUEST: {
                        res = R.string.dialog_57002_id_request_syntax_error;
                        break;
                    }

                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        res = R.string.dialog_57003_id_host_header_error;
                        break;
                    }

                    case HttpURLConnection.HTTP_CLIENT_TIMEOUT: {
                        res = R.string.dialog_57004_id_receiving_time_too_long;
                        break;
                    }

                    case HttpURLConnection.HTTP_ENTITY_TOO_LARGE: {
                        res = R.string.dialog_57005_id_content_length_header_error;
                        break;
                    }

                    case HttpURLConnection.HTTP_INTERNAL_ERROR: {
                        res = R.string.dialog_57006_id_system_error;
                        break;
                    }

                    case HttpURLConnection.HTTP_NOT_IMPLEMENTED: {
                        res = R.string.dialog_57007_id_unsupported_method_request;
                        break;
                    }

                    case HttpURLConnection.HTTP_UNAVAILABLE: {
                        res = R.string.dialog_57008_id_convergence_in_system;
                        break;
                    }

                    // Any status not listed, for example 403, uses the same timeout, revocation
                    // and generic fallback as the 200 case, but without the 1005 check.
                    default:
                        if (errorInfo.isTimeOut()) {
                            res = R.string.dialog_57011_id_timeout_in_app;
                            break;
                        }
                        if (errorInfo.getDialogId() == R.string.error_id_limit_point_password_output_api_server_certificate_revocation) {
                            res = R.string.dialog_57010_id_cert_expired;
                            break;
                        } else {
                            res = R.string.dialog_57009_id_other_error;
                            break;
                        }
                }
                // A break inside the inner switch only leaves the inner switch. Without this outer
                // break, control would fall into the UW1047 case and overwrite res.
                break;
            }

            // 設定変更API
            case LimitReleaseTaskService.ErrorInfo.ERROR_CAUSE_UW1047: {
                switch (errorInfo.getHttpResultCode()) {
                    case HttpURLConnection.HTTP_OK: {
                        // For HTTP 200 the message depends on the UW1047 result code, not on the
                        // dialog id.
                        String localResultCode = errorInfo.getUw1047ResultCode();
                        switch (ApiResultCode.from(localResultCode)) {
                            case ERR_BACKUP_CENTER_RETURN: {
                                res = R.string.toast_58001_id_backup_center_by_return;
                                break;
                            }

                            case ERR_SESSION_DISCONNECTED: {
                                res = R.string.toast_58002_id_session_error;
                                break;
                            }

                            case ERR_FAILURE_AUTH_USER: {
                                res = R.string.toast_58003_id_user_auth_failed;
                                break;
                            }

                            case ERR_USER: {
                                res = R.string.toast_58004_id_point_info_unavailable_user_error;
                                break;
                            }

                            case ERR_SYSTEM: {
                                res = R.string.toast_58005_id_point_info_unavailable_system_error;
                                break;
                            }

                            case ERR_MAINTENANCE: {
                                res = R.string.dialog_58006_id_mobills_maintenance_error;
                                break;
                            }

                            case ERR_GET_USER: {
                                res = R.string.dialog_58007_id_get_user_info_error;
                                break;
                            }

                            case ERR_NO_AUTH: {
                                res = R.string.toast_58017_id_unauthenticated_error;
                                break;
                            }

                            // Result codes not listed here, including ERR_NO_MEMBER and
                            // ERR_BUSINESS_PREMIUM, get the timeout, revocation or generic
                            // 58020/58016/58015 messages.
                            default: {
                                if (errorInfo.isTimeOut()) {
                                    res = R.string.dialog_58020_id_timeout_in_app;
                                    break;
                                }
                                if (errorInfo.getDialogId() == R.string.error_id_limit_point_setting_change_api_server_certificate_revocation) {
                                    res = R.string.dialog_58016_id_cert_expired;
                                    break;
                                } else {
                                    res = R.string.dialog_58015_id_other_error;
                                    break;
                                }

                            }
                        }

                        // This break leaves the HTTP switch; without it the 200 case would fall
                        // into HTTP_BAD_REQUEST and res would become 58008.
                        break;
                    }

                    // The remaining statuses map in the same way as for UW1019, but to the
                    // 58008–58014 resources.
                    case HttpURLConnection.HTTP_BAD_REQUEST: {
                        res = R.string.dialog_58008_id_request_syntax_error;
                        break;
                    }

                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        res = R.string.dialog_58009_id_host_header_error;
                        break;
                    }

                    case HttpURLConnection.HTTP_CLIENT_TIMEOUT: {
                        res = R.string.dialog_58010_id_receiving_time_too_long;
                        break;
                    }

                    case HttpURLConnection.HTTP_ENTITY_TOO_LARGE: {
                        res = R.string.dialog_58011_id_content_length_header_error;
                        break;
                    }

                    case HttpURLConnection.HTTP_INTERNAL_ERROR: {
                        res = R.string.dialog_58012_id_system_error;
                        break;
                    }

                    case HttpURLConnection.HTTP_NOT_IMPLEMENTED: {
                        res = R.string.dialog_58013_id_unsupported_method_request;
                        break;
                    }

                    case HttpURLConnection.HTTP_UNAVAILABLE: {
                        res = R.string.dialog_58014_id_convergence_in_system;
                        break;
                    }

                    // Unlisted HTTP statuses use the same fallback chain as an unlisted result
                    // code under 200.
                    default: {
                        if (errorInfo.isTimeOut()) {
                            res = R.string.dialog_58020_id_timeout_in_app;
                            break;
                        }
                        if (errorInfo.getDialogId() == R.string.error_id_limit_point_setting_change_api_server_certificate_revocation) {
                            res = R.string.dialog_58016_id_cert_expired;
                            break;
                        } else {
                            res = R.string.dialog_58015_id_other_error;
                            break;
                        }

                    }
                }
                // Stops the UW1047 case from falling into the club authentication case.
                break;
            }

            // クラブ認証API
            case LimitReleaseTaskService.ErrorInfo.ERROR_CAUSE_AUTH: {
                // There is no 200 case here, so an HTTP 200 club authentication error falls to
                // default and becomes the timeout or generic message.
                switch (errorInfo.getHttpResultCode()) {
                    case HttpURLConnection.HTTP_BAD_REQUEST: {
                        res = R.string.error_id_club_auth_400;
                        break;
                    }

                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        res = R.string.error_id_club_auth_404;
                        break;
                    }

                    case HttpURLConnection.HTTP_CLIENT_TIMEOUT: {
                        res = R.string.error_id_club_auth_408;
                        break;
                    }

                    case HttpURLConnection.HTTP_INTERNAL_ERROR: {
                        res = R.string.error_id_club_auth_500;
                        break;
                    }

                    case HttpURLConnection.HTTP_UNAVAILABLE: {
                        res = R.string.error_id_club_auth_503;
                        break;
                    }

                    case HttpURLConnection.HTTP_GATEWAY_TIMEOUT: {
                        res = R.string.error_id_club_auth_504;
                        break;
                    }

                    // HTTP_VERSION is status 505, so it gets the matching 505 resource.
                    case HttpURLConnection.HTTP_VERSION: {
                        res = R.string.error_id_club_auth_505;
                        break;
                    }

                    default: {
                        // Club authentication has no certificate-revocation check; only the
                        // timeout flag is consulted.
                        if (errorInfo.isTimeOut()) {
                            res = R.string.error_id_club_auth_timeout;
                        } else {
                            res = R.string.error_id_club_auth_other;
                        }

                        break;
                    }

                }

                break;
            }

            default: {
                // -1 marks a cause that none of the cases above cover.
                res = -1;
                break;
            }
        }
        return res;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        AppLogger.methodStart(TAG, "onReceive");
        // The activity becomes null once the fragment is detached; the broadcast is then ignored
        // apart from logging.
        FragmentActivity activity = fragment.getActivity();
        // Other actions, a null intent or a detached fragment skip all handling below.
        if (intent != null
                && TextUtils.equals(intent.getAction(), LimitReleaseTaskService.ACTION_LIMIT_RELEASE_TASK_FINISH)
                && activity != null) {

            // エラー情報を取得
            LimitReleaseTaskService.ErrorInfo errorInfo = intent.getParcelableExtra("extra_key_error_info");
            // A null errorInfo means success and is handled even when the fragment is not resumed.
            // An error gets a toast or dialog only while the fragment is resumed; otherwise it
            // goes to the quiet path further down.
            if (fragment.isResumed() || errorInfo == null) {
                // エラーダイアログが出す
                FragmentManager fm = activity.getSupportFragmentManager();
                // On success the flag is cleared and a backup is scheduled, but point information
                // is not refreshed here.
                if (errorInfo == null) {
                    CardStateStore.getInstance().setLimitReleaseError(false);
                    // カードステートをバックアップする為のサービスを起動
                    CloudBackupTrigger.scheduleBackup(activity);
                    AppLogger.methodEnd(TAG, "onReceive");
                    return;
                } else if (errorInfo.isNoConnection()) {
                    DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                            AnalyticsCategory.NOTIFICATION.getValue()
                            , AnalyticsAction.VIEW.getValue()
                            , activity.getString(R.string.error_id_club_network_connect)));
                    Toast.makeText(activity, R.string.error_message_club_network_connect, Toast.LENGTH_SHORT).show();
                    startPointInfoDownload(context);
                    CardStateStore.getInstance().setLimitReleaseError(false);
                    // カードステートをバックアップする為のサービスを起動
                    CloudBackupTrigger.scheduleBackup(activity);
                    AppLogger.methodEnd(TAG, "onReceive");
                    return;
                }

                // A 200 response whose authentication did not fail is judged by its UW1047 result
                // code. Any other status, or a failed authentication, goes to the dialog in the
                // else branch.
                if (errorInfo.getHttpResultCode() == HttpURLConnection.HTTP_OK
                        && !errorInfo.isAuthFailed()) {
                    // ステータスコード200の場合
                    // UW1047のResultCodeをチェック
                    String localResultCode = errorInfo.getUw1047ResultCode();
                    switch (ApiResultCode.from(localResultCode)) {
                        // These six codes give a generic toast and set the flag to true. The
                        // analytics label is the mapped message, for example 58002 for
                        // ERR_SESSION_DISCONNECTED when the cause is UW1047.
                        case ERR_BACKUP_CENTER_RETURN:
                        case ERR_SESSION_DISCONNECTED:
                        case ERR_FAILURE_AUTH_USER:
                        case ERR_USER:
                        case ERR_SYSTEM:
                        case ERR_NO_AUTH: {
                            DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                                    AnalyticsCategory.NOTIFICATION.getValue()
                                    , AnalyticsAction.VIEW.getValue()
                                    , activity.getString(getErrorMessageId(errorInfo))));
                            Toast.makeText(activity, R.string.error_toast_message_club_point_info_api, Toast.LENGTH_SHORT).show();
                            startPointInfoDownload(context);
                            CardStateStore.getInstance().setLimitReleaseError(true);
                            // カードステートをバックアップする為のサービスを起動
                            CloudBackupTrigger.scheduleBackup(activity);
                            AppLogger.methodEnd(TAG, "onReceive");
                            return;
                        }

                        // These two show a dialog and return without refreshing, setting the flag
                        // or scheduling; ErrorDialogFragment.onDismiss does that work later. With
                        // cause UW1047 they map to 58006 and 58007, the two ids for which
                        // onDismiss sets the flag to true.
                        case ERR_MAINTENANCE:
                        case ERR_GET_USER: {
                            ErrorDialogFragment.create(getErrorMessageId(errorInfo)).show(fm, DIALOG_TAG);
                            AppLogger.methodEnd(TAG, "onReceive");
                            return;
                        }

                        // These codes refresh and set the flag to true without any toast, dialog
                        // or analytics event.
                        case ERR_NO_MEMBER:
                        case ERR_BUSINESS_PREMIUM: {
                            startPointInfoDownload(context);
                            CardStateStore.getInstance().setLimitReleaseError(true);
                            // カードステートをバックアップする為のサービスを起動
                            CloudBackupTrigger.scheduleBackup(activity);
                            AppLogger.methodEnd(TAG, "onReceive");
                            return;
                        }

                        default: {
                            // The 1005 dialog id gets the same toast as the codes above, but
                            // leaves the flag false.
                            if (errorInfo.getDialogId() == R.string.error_id_limit_point_password_output_api_1005) {
                                DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                                        AnalyticsCategory.NOTIFICATION.getValue()
                                        , AnalyticsAction.VIEW.getValue()
                                        , activity.getString(getErrorMessageId(errorInfo))));
                                Toast.makeText(activity, R.string.error_toast_message_club_point_info_api, Toast.LENGTH_SHORT).show();
                                startPointInfoDownload(context);
                                CardStateStore.getInstance().setLimitReleaseError(false);
                                // カードステートをバックアップする為のサービスを起動
                                CloudBackupTrigger.scheduleBackup(activity);
                                AppLogger.methodEnd(TAG, "onReceive");
                                return;
                            }
                            // A dialog id of 0 is treated as success: no dialog is shown, the flag
                            // is cleared and a backup is scheduled.
                            if (errorInfo.getDialogId() != 0) {
                                ErrorDialogFragment.create(getErrorMessageId(errorInfo)).show(fm, DIALOG_TAG);
                            } else {
                                CardStateStore.getInstance().setLimitReleaseError(false);
                                // カードステートをバックアップする為のサービスを起動
                                CloudBackupTrigger.scheduleBackup(activity);
                                AppLogger.methodEnd(TAG, "onReceive");
                            }

                            return;
                        }
                    }
                } else {
                    // その他HttpStatusのエラー
                    ErrorDialogFragment.create(getErrorMessageId(errorInfo)).show(fm, DIALOG_TAG);
                    // Follow-up work for this dialog is also left to onDismiss.
                    AppLogger.methodEnd(TAG, "onReceive");
                    return;
                }
            }

            // Fragmentがレジュームされていない場合はダイアログを出さずにポイント情報を更新する
            startPointInfoDownload(context);
            // On this quiet path errorInfo is never null, because the null case returned above.
            // The flag is true for the same ten result codes that count as errors in the resumed
            // path, and false otherwise; the HTTP status and cause are not looked at.
            switch (ApiResultCode.from(errorInfo.getUw1047ResultCode())) {
                case ERR_BACKUP_CENTER_RETURN:
                case ERR_SESSION_DISCONNECTED:
                case ERR_FAILURE_AUTH_USER:
                case ERR_USER:
                case ERR_SYSTEM:
                case ERR_MAINTENANCE:
                case ERR_GET_USER:
                case ERR_NO_AUTH:
                case ERR_NO_MEMBER:
                case ERR_BUSINESS_PREMIUM: {
                    CardStateStore.getInstance().setLimitReleaseError(true);
                    break;
                }

                default: {
                    CardStateStore.getInstance().setLimitReleaseError(false);
                    break;
                }
            }
            // カードステートをバックアップする為のサービスを起動
            CloudBackupTrigger.scheduleBackup(activity);
            // Every path through the handled action ends in a return, so the final log call below
            // runs only for broadcasts that were skipped.
            AppLogger.methodEnd(TAG, "onReceive");
            return;
        }
        AppLogger.methodEnd(TAG, "onReceive");
    }

    /**
     * エラーダイアログ
     */
        public static class ErrorDialogFragment extends AlertDialogFragment {

        /** エラーID */
        private static int errorId;

        /**
         * This key stores each dialog's own error id in its arguments, so the id survives even
         * after a later create() changes the static field.
         */
        private static final String ARG_ERROR_ID = "arg_error_id";

        /**
         * The method to fabricate an instance of this class.
         */
        public static AlertDialogFragment create(final int dialogId) {
            // Every error dialog uses the same title, the same server-connection message and an OK
            // button; only dialogId differs.
            ErrorDialogFragment dialog = new ErrorDialogFragment();
            // errorId is static and shared by all instances, so each dialog also keeps its own id
            // in its arguments, which onDismiss() reads.
            errorId = dialogId;
            Bundle args = new Bundle();
            args.putInt(ARG_ERROR_ID, dialogId);
            // The new dialog and its arguments Bundle are passed to newInstance together with the
            // resource ids; dialogId is passed through errorId.
            return newInstance(dialog, args, R.string.dialog_title_error,
                    R.string.message_error_connect_server,
                    R.string.button_ok, -1, -1, errorId,
                    false, true);
        }

        @Override
        public void onDismiss(@NonNull final DialogInterface dialog) {
            // The superclass runs first; the follow-up work below runs after it.
            super.onDismiss(dialog);

            FragmentActivity activity = getActivity();
            // If the activity is already gone, no refresh, flag change or backup happens.
            if (activity == null) {
                return;
            }

            Context context = this.getContext();
            if (context != null) {
                // Point information is refreshed after every dismissal, whatever the error was.
                Intent intent = new Intent(context, PointInfoDownloadService.class);
                context.startService(intent);
            }

            Bundle args = getArguments();
            // The id from the arguments is preferred. The static errorId is used only when the
            // arguments or the key are missing, and it holds the id from the most recent create()
            // call.
            int id = args != null ? args.getInt(ARG_ERROR_ID, errorId) : errorId;
            // The flag is set to true only for 58006 and 58007. For example, a dialog for an HTTP
            // 500 UW1047 error uses 58012 and clears the flag.
            CardStateStore.getInstance().setLimitReleaseError(id == R.string.dialog_58006_id_mobills_maintenance_error
                    || id == R.string.dialog_58007_id_get_user_info_error);

            // カードステートをバックアップする為のサービスを起動
            if (context != null) {
                // Without a context no backup is scheduled, even though the flag above has already
                // been updated.
                CloudBackupTrigger.scheduleBackup(context);
            }
        }

    }

}
