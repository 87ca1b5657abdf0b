/*
 * Shows a push dialog fragment over a plain activity, building it from the extras of whichever
 * Intent most recently reached the activity. onCreate shows the dialog only on a fresh start, and
 * onNewIntent stores the new Intent before showing again, so showPushDialog always reads the
 * latest extras. Callers put their data under the companion keys, each prefixed with the class's
 * simple name so they stay distinct from other extras.
 */
package com.ixvano.android.dpoint.manager.push

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import dialog.PushDialogFragment
import res.Layouts
import app.util.AppLogger

import kotlin.jvm.JvmField

class CommonPushDialogActivity : AppCompatActivity() {

    companion object {
        private val TAG = CommonPushDialogActivity::class.java.simpleName

        /**
         * プッシュ種別取得キー
         */
        val pushTypeKey = "${TAG}.extra.key.push.type"
        /**
         * タイトル取得キー
         */
        @JvmField
        val pushTitleKey = "${TAG}.extra.key.push.title"
        /**
         * メッセージ取得キー
         */
        @JvmField
        val pushMessageKey = "${TAG}.extra.key.push.message"

        /**
         * 通常プッシュ種別キー
         */
        @JvmField
        val normalPushTypeKey = "${TAG}.extra.key.normal.push.type"

        /**
         * APLフェンシング用Notification情報キー
         */
        @JvmField
        val aplFencingNotificationKey = "${TAG}.extra.key.apl.fencing.notification"

        /**
         * APLフェンシング用記事情報キー
         */
        @JvmField
        val aplFencingArticleKey = "${TAG}.extra.key.apl.fencing.article"

        /**
         * APLプッシュID情報キー
         */
        @JvmField
        val aplPushIdInfoKey = "${TAG}.extra.key.apl.push.id.info"

        /**
         * Fixed tag under which the dialog is added, so a later call can find and remove the
         * earlier one.
         */
        private val dialogTag = "$TAG.dialog.tag"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activity_push_dialog)
        if (savedInstanceState == null) {
            // 回転時に二重でダイアログが表示されないように回転などを含めて初回時のみ表示
            showPushDialog()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must run before showPushDialog, because showPushDialog reads getIntent();
        // without it a second push would rebuild the dialog from the old extras.
        setIntent(intent)
        showPushDialog()
    }

    private fun showPushDialog() {
        // どちらの場合も同じダイアログを生成する
        val pushDialogFragment = if (getIntent().getIntExtra(pushTypeKey, 0) == 0) {
            PushDialogFragment.newInstance(getIntent())
        } else {
            PushDialogFragment.newInstance(getIntent())
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Removing the earlier dialog in the same transaction that shows the new one keeps at most
        // one dialog under dialogTag, for example when a second push arrives through onNewIntent
        // while the first is still open.
        val previousDialog = supportFragmentManager.findFragmentByTag(dialogTag)
        if (previousDialog != null) {
            AppLogger.debug("dpoint","${TAG}remove previous dialog")
            fragmentTransaction.remove(previousDialog)
        }
        pushDialogFragment.show(fragmentTransaction, dialogTag)
    }
}
