/*
 * Hosts push notification dialogs. Callers put the push type, title, message and related data into
 * the intent under the public extra keys. Each key is the class's simple name plus a suffix, for
 * example "CommonPushDialogActivity.extra.key.push.type". onCreate on a fresh start and
 * onNewIntent on every later delivery both call showPushDialog, which picks the dialog fragment
 * from the push type and passes it the whole intent. The aliases EXTRA_PUSH_TYPE and
 * EXTRA_POPINFO_CONTENT hold the same strings as extraKeyPushType and extraKeyPushMessage, so
 * either name reads the same extra.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.dialog.FencingPushDialogFragment;
import com.ixvano.android.dpoint.dialog.NormalPushDialogFragment;

import app.util.AppLogger;

/**
 * 共通プッシュダイアログ表示用Activity.
 */
public class CommonPushDialogActivity extends DocomoBaseActivity {

    private static final String tag = CommonPushDialogActivity.class.getSimpleName();

    /** プッシュ種別のキー値 */
    public static final String extraKeyPushType
        = CommonPushDialogActivity.class.getSimpleName() + ".extra.key.push.type";

    /** プッシュ通知のタイトル値のキー値 */
    public static final String extraKeyPushTitle
        = CommonPushDialogActivity.class.getSimpleName() + ".extra.key.push.title";

    /** プッシュ通知のメッセージ値のキー値 */
    public static final String extraKeyPushMessage
        = CommonPushDialogActivity.class.getSimpleName() + ".extra.key.push.message";

    /** 通常プッシュ通知の種別キー値 */
    public static final String extraKeyNormalPushType
        = CommonPushDialogActivity.class.getSimpleName() + ".extra.key.normal.push.type";

    /** フェンシング通知の基本情報キー値 */
    public static final String extraKeyAplFencingNotification
        = CommonPushDialogActivity.class.getSimpleName() + ".extra.key.apl.fencing.notification";

    /** フェンシング通知の記事情報キー値 */
    public static final String extraKeyAplFencingArticle
        = CommonPushDialogActivity.class.getSimpleName() + ".extra.key.apl.fencing.article";

    /** RemoteMessageIDキー値 */
    public static final String extraKeyRemoteMessageId
        = CommonPushDialogActivity.class.getSimpleName() + ".extra.key.remote.message.id";

    /** プッシュIDデータキー値 */
    public static final String extraKeyAplPushIdInfo
        = CommonPushDialogActivity.class.getSimpleName() + ".extra.key.apl.push.id.info";

    /** プッシュ種別のキー値 (the name GeoInfoPushPopupWrapper uses) */
    public static final String EXTRA_PUSH_TYPE = extraKeyPushType;

    /** popinfo ポップアップの本文のキー値: shown as the push message */
    public static final String EXTRA_POPINFO_CONTENT = extraKeyPushMessage;

    /** popinfo ポップアップの対象（メッセージID）のキー値 */
    public static final String EXTRA_POPINFO_TARGET
        = CommonPushDialogActivity.class.getSimpleName() + ".extra.key.popinfo.target";

    /**
     * Both dialog kinds share this one tag, so an earlier dialog of either kind is found and
     * replaced.
     */
    private static final String dialogTag = CommonPushDialogActivity.class.getSimpleName() + ".dialog.tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Skipped on recreation, where the fragment manager restores the dialog that was showing.
        if (savedInstanceState == null) {
            showPushDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because showPushDialog reads the push type and data through
        // getIntent.
        setIntent(intent);
        showPushDialog();
    }

    /**
     * プッシュダイアログ表示
     */
    private void showPushDialog() {
        DialogFragment dialogFragment;

        // 1 (GeoInfoLocalPushNotification) selects the fencing dialog; any other value, including the default 0 when the extra is
        // missing, gets the normal dialog. Both receive the whole intent.
        int pushType = getIntent().getIntExtra(extraKeyPushType, 0);
        if (pushType == 1) {
            // フェンシング通知
            dialogFragment = FencingPushDialogFragment.newInstance(getIntent());
        } else {
            // 通常通知
            dialogFragment = NormalPushDialogFragment.newInstance(getIntent());
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment previousDialog = getSupportFragmentManager().findFragmentByTag(dialogTag);
        // A dialog still up from an earlier push is dropped in the same transaction, so only the
        // latest push stays on screen.
        if (previousDialog != null) {
            AppLogger.d("dpoint", tag + "remove previous dialog");
            fragmentTransaction.remove(previousDialog);
        }
        // show commits the transaction and adds the new dialog under dialogTag.
        dialogFragment.show(fragmentTransaction, dialogTag);
    }
}
