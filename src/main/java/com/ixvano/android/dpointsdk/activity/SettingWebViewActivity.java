/*
 * Hosts one of several web-content screens in a container under a toolbar, and picks which one
 * from a start-mode value. onCreate reads the mode and close behaviour from saved state or from
 * the launching intent. It then adds the matching BaseTabFragment under a fixed tag through
 * replaceFragment and registers a back callback. The back key and the toolbar close button both go
 * to handleClose, which either hands the close to the tagged fragment's handleBack or, during
 * registration, shows a cancel dialog whose positive button ends the activity. The web content
 * reports progress through the WebViewListener callbacks, whose flags are kept across recreation.
 * Activity results, permission results and relaunch URLs are forwarded to the first fragment in
 * the manager.
 */
package com.ixvano.android.dpointsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import webview.WebViewListener;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.localinterface.DpointClubStageStatus;

import dialog.DialogBuilder;
import dialog.DialogFactory;

import listener.DialogListener;
import listener.DialogListenerProvider;

import constant.CloseType;
import constant.DialogType;
import constant.WebViewStartMode;

import screen.BaseTabFragment;
import screen.CardRegisterFragment;
import screen.PointDetailsFragment;
import screen.PointDisplaySettingFragment;
import screen.RealityCheckConfirmFragment;

import com.ixvano.android.dpointsdk.analytics.Analytics;

import app.util.AppLogger;

import session.UserSession;

/**
 * 登録/各種画面表示等を行うWebViewのActivity.
 */
public class SettingWebViewActivity extends BaseActivity implements DialogListenerProvider, WebViewListener {

    /** ログ出力用タグ名. */
    private static final String logTag = SettingWebViewActivity.class.getSimpleName();

    /**
     * Defers building a fragment so that replaceFragment only creates one when no fragment with
     * the target tag exists yet.
     */
    private interface FragmentFactory {
        /**
         * @return Fragmentインスタンス.
         */
        BaseTabFragment create();
    }

    /** WebViewモード指定用のキー. */
    public static final String startModeExtraKey = logTag + "_001";

    /** WebViewを閉じた際の挙動指定用のキー. @see CloseType */
    public static final String backToCardExtraKey = logTag + "_002";
    /** インスタンスステート保存時のWebViewモード用のキー. */
    private static final String startModeStateKey = logTag + "_003";
    /** インスタンスステート保存時のWebViewを閉じた際の挙動用のキー. */
    private static final String backToCardStateKey = logTag + "_004";
    /** インスタンスステート保存時のカード登録完了フラグ用のキー. */
    private static final String cardRegisteredStateKey = logTag + "_007";
    /** インスタンスステート保存時の終了要求フラグ用のキー. */
    private static final String finishRequestedStateKey = logTag + "_008";


    /**  起動時に開くコンテンツのURL. */
    public static final String urlExtraKey = logTag + "_005";

    /** ポイント詳細画面に渡すURL用のキー. */
    public static final String detailsUrlExtraKey = logTag + "_006";

    /**
     * WebViewモード.
     */
    private WebViewStartMode startMode;
    /** 戻るキー押下時のコールバック. */
    final private OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        // The callback is created enabled, so every back press is consumed here and sent to
        // handleClose with the BackKey label instead of finishing the activity directly.
        @Override
        public void handleOnBackPressed() {
            handleClose("BackKey");
        }
    };
    /**
     * タイトル部分のビュー.
     */
    private Toolbar toolbar;
    /** 戻った時に設定画面に戻る場合、設定画面に戻るフラグを保持 */
    private boolean backToCard;

    /**　カード登録が完了した場合はtrue. */
    private boolean cardRegistered;

    /** WebViewから終了要求があった場合はtrue. */
    private boolean finishRequested;

    /** 終了. */
    private void finishActivity() {
        // The return-to-card flag is written to the session before finishing only when backToCard
        // is set; that is the default when the launch intent carries no close-type extra.
        if (backToCard) {
            //設定画面へ戻る場合
            UserSession.getInstance().setReturnToCard(getApplicationContext(), true);
        }
        finish();
    }

    /** 起動時に付与されたURLを取得する. 付与されていない場合はnull, 値が無い場合は空文字を返す */
    private String getUrlExtra(final Intent intent) {
        // Three outcomes let callers tell absence from emptiness: no intent or no extra gives
        // null, an extra stored as null gives an empty string, and otherwise the string itself is
        // returned. onCreate finishes on any non-null result, even an empty one, while onNewIntent
        // acts only on a non-empty one.
        if (intent == null) {
            return null;
        }
        if (!intent.hasExtra(urlExtraKey)) {
            return null;
        }
        final String result = intent.getStringExtra(urlExtraKey);
        if (result == null) {
            return "";
        }
        return result;
    }

    /**
     * 戻る/閉じるボタン押下時の処理.
     * @param Ta 解析送信用の操作種別.
     */
    private void handleClose(final String Ta) {
        // Ta is passed through unchanged as the action label of the analytics event. The three
        // non-registration modes each hand the close to the fragment under their fixed tag and do
        // nothing if it is missing. Every other mode, including both registration modes and
        // contents mode, falls to the default branch.
        switch (startMode) {
            case WEB_VIEW_START_MODE_POINT_DISPLAY_SETTING: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_POINT_INFO_DISPLAY_SETTING_FRAGMENT");
                if (fragment instanceof BaseTabFragment) {
                    ((BaseTabFragment) fragment).handleBack();
                }
                break;
            }
            case WEB_VIEW_START_MODE_POINT_DETAILS: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_POINT_DETAILS_FRAGMENT");
                if (fragment instanceof BaseTabFragment) {
                    ((BaseTabFragment) fragment).handleBack();
                }
                break;
            }
            case WEB_VIEW_START_MODE_REALITY_CHECK_CONFIRM: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_REALITY_CHECK_CONFIRM");
                if (fragment instanceof BaseTabFragment) {
                    ((BaseTabFragment) fragment).handleBack();
                }
                break;
            }
            default: {
                //カード登録済みの場合
                if (cardRegistered) {
                    // Once registration has completed, a close becomes a back step inside the
                    // registration fragment, logged as SDK_Registered. The guide variant lives
                    // under its own tag, so the tag is switched to match the one
                    // showRegisterFragment used.
                    Analytics.sendEvent("SDK_Registered", Ta, "Close");
                    String tag = "TAG_CARD_REGISTER_NORMAL_FRAGMENT";
                    if (WebViewStartMode.WEB_VIEW_START_MODE_CARD_REGISTER_GUIDE == startMode) {
                        tag = "TAG_CARD_REGISTER_GUIDE_FRAGMENT";
                    }
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment instanceof BaseTabFragment) {
                        ((BaseTabFragment) fragment).handleBack();
                    } else {
                        AppLogger.warn(logTag, "onNavigationClicked but fragment was empty");
                    }
                } else {
                    // FinishRequestされていたらすぐに閉じる
                    if (finishRequested) {
                        // When the web content has already asked to finish, no confirmation is
                        // shown, and finishActivity applies the back-to-card setting.
                        finishActivity();
                        //FinishRequestされていなければダイアログを出す
                    } else {
                        Analytics.sendEvent("SDK_Register", Ta, "Close");
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_CARD_REGISTER_CANCEL_DIALOG");
                        // A second close while the cancel dialog is already resumed would stack
                        // another copy, so this returns early. A dialog that exists but is not
                        // resumed does not block a new one.
                        if (fragment != null && fragment.isResumed()) {
                            AppLogger.debug(logTag, "already register cancel dialog showing");
                            return;
                        }
                        // D_POINTカード登録中断通知ダイアログ
                        DialogFactory.newInstance(new DialogBuilder(this)
                                .setType(DialogType.CANCEL_REGISTRATION_D_POINT_CARD).build())
                                .show(getSupportFragmentManager(), "TAG_CARD_REGISTER_CANCEL_DIALOG");
                    }
                }
                break;
            }
        }
    }

    /** ログインユーザのステージが既知のステージでなければtrueを返す. */
    private boolean isDpointClubStageUnknown() {

        // A missing d POINT info object counts as EXCLUDED, so with no member data the stage is
        // treated as unknown. Only the five listed stages return false.
        DpointClubStageStatus memStatus = UserSession.getInstance().getDpointInfo() != null
                ? UserSession.getInstance().getDpointInfo().getDpointClubMemberStage() : DpointClubStageStatus.EXCLUDED;
        switch (memStatus) {
            case FIRST:
            case SECOND:
            case THIRD:
            case FORTH:
            case PLATINUM:
                return false;
            default:
                return true;
        }

    }

    /** 同じタグのFragmentを取り除き、未生成であれば追加、生成済みであれば表示する */
    private void replaceFragment(final FragmentFactory factory, final String tag) {
        // The existing instance is looked up before any removal, so the choice between adding and
        // showing reflects the state on entry. Every fragment carrying the tag is queued for
        // removal in one transaction. When none existed, a new one from the factory is added to
        // R.id.container; otherwise the found instance is passed to show in that same transaction.
        // The single commit applies the transaction asynchronously.
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment fragment = fm.findFragmentByTag(tag);
        final FragmentTransaction ft = fm.beginTransaction();
        for (final Fragment f : fm.getFragments()) {
            if (f != null && TextUtils.equals(f.getTag(), tag)) {
                ft.remove(f);
            }
        }
        if (fragment == null) {
            ft.add(R.id.container, factory.create(), tag);
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }

    @Override
    public DialogListener getDialogListener(final String tag) {
        // Only the registration cancel dialog gets a listener; any other tag yields null. Of its
        // buttons only the positive one acts, closing through finishActivity so the back-to-card
        // setting is honoured. Neutral, negative and dismiss leave the screen open.
        if (!TextUtils.equals("TAG_CARD_REGISTER_CANCEL_DIALOG", tag)) {
            return null;
        }
        return new DialogListener() {
            @Override
            public void onNeutralClick() {
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                finishActivity();
            }

            @Override
            public void onDismiss() {

            }
        };
    }

    @Override
    public void onUrlChanged(final String url) {
    }

    @Override
    public void onCloseRequested() {
        // カード登録モードでは何もしない
        if (startMode != WebViewStartMode.WEB_VIEW_START_MODE_CARD_REGISTER_GUIDE
                && startMode != WebViewStartMode.WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL) {
            // Outside the two registration modes, a close request ends the activity at once with
            // no dialog. Contents mode closes without touching the session. Every other mode marks
            // return-to-card regardless of the backToCard value that finishActivity would check.
            if (startMode != WebViewStartMode.WEB_VIEW_CONTENTS) {
                //設定画面へ戻る場合の処理
                UserSession.getInstance().setReturnToCard(getApplicationContext(), true);
            }
            //アクティビティの終了
            finish();
        }
    }

    /**
     * The flag only matters in the default branch of handleClose while registration is incomplete,
     * where it skips the cancel dialog.
     */
    @Override
    public void onFinishRequested() {
        // This flag and cardRegistered are written in onSaveInstanceState and restored in
        // onCreate when the activity is recreated.
        finishRequested = true;
    }

    @Override
    public void onCardRegistered() {
        // After this, handleClose stops showing the cancel dialog and hands closes to the
        // registration fragment instead, logging them as SDK_Registered.
        cardRegistered = true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results go only to the first fragment in the manager's list, and only when it is a
        // BaseTabFragment; any other fragment in that slot receives nothing. super still runs in
        // every case.
        Fragment fragment = null;
        if (getSupportFragmentManager().getFragments().size() > 0) {
            fragment = getSupportFragmentManager().getFragments().get(0);
        }
        if (fragment instanceof BaseTabFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.methodStart(logTag, ".onCreate:");
        //WebViewモードの取得
        startMode = WebViewStartMode.WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL;
        // Saved state takes priority over the intent, so a recreated activity keeps the mode and
        // flags it had. If neither exists, the mode stays CARD_REGISTER_NORMAL and all flags
        // remain false.
        if (savedInstanceState != null) {
            //  WebViewモードの復元
            startMode = WebViewStartMode.fromValue(savedInstanceState.getInt(startModeStateKey));
            //  WebViewを閉じた際の挙動
            backToCard = savedInstanceState.getBoolean(backToCardStateKey);
            cardRegistered = savedInstanceState.getBoolean(cardRegisteredStateKey);
            finishRequested = savedInstanceState.getBoolean(finishRequestedStateKey);
        } else if (getIntent() != null) {
            //  WebViewモードの取得
            startMode = WebViewStartMode.fromValue(getIntent().getIntExtra(startModeExtraKey, WebViewStartMode.getDefault().getValue()));
            // A missing close-type extra defaults to BACK_TO_CARD, so backToCard is true unless
            // the caller passes another CloseType.
            backToCard = CloseType.fromValue(getIntent().getIntExtra(backToCardExtraKey, CloseType.BACK_TO_CARD.getValue())) == CloseType.BACK_TO_CARD;
        }

        // URL付きで起動された場合は終了する.
        if (getUrlExtra(getIntent()) != null) {
            // This return comes before setContentView and before the back callback is registered,
            // so the activity closes without building its screen.
            finish();
            return;
        }

        //レイアウトの設定
        setContentView(R.layout.activity_setting_webview);
        //タイトルバーの設定
        toolbar = findViewById(R.id.toolbar);
        // When isDpointClubStageUnknown is true, the rank-wording title resource is used,
        // otherwise the stage-wording one. setTitle refuses to overwrite the title afterwards in
        // this mode.
        if (startMode == WebViewStartMode.WEB_VIEW_START_MODE_POINT_DISPLAY_SETTING) {
            // ポイント情報表示設定
            int titleResId = isDpointClubStageUnknown() ? R.string.point_rank_info_display_setting_web_view_toolbar_title : R.string.point_stage_info_display_setting_web_view_toolbar_title;
            toolbar.setTitle(getString(titleResId));
        } else {
            //タイトルはブランク
            toolbar.setTitle("");
        }
        //戻るボタンを閉じるボタンにする
        this.toolbar.setNavigationIcon(R.drawable.icon_navi_close);
        setSupportActionBar(this.toolbar);
        // 状態復元時はFragmentを追加しない
        if (savedInstanceState != null) {
            // On recreation the fragment manager restores the previously added fragment itself, so
            // adding another here would duplicate it. Only the back callback has to be registered
            // again on this new instance.
            AppLogger.verbose(logTag, "fragment is also launched self");
            getOnBackPressedDispatcher().addCallback(backCallback);
            return;
        }
        switch (startMode) {
            case WEB_VIEW_START_MODE_CARD_REGISTER_GUIDE:
                showRegisterFragment(false);
                break;
            case WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL:
                showRegisterFragment(true);
                break;
            case WEB_VIEW_START_MODE_POINT_DISPLAY_SETTING:
                showPointDisplaySettingFragment();
                break;
            case WEB_VIEW_START_MODE_POINT_DETAILS:
                // The details URL is read only from the launch intent; a recreated activity
                // returns before this switch and never reads it again.
                showPointDetailsFragment(getIntent().getStringExtra(detailsUrlExtraKey));
                break;
            case WEB_VIEW_START_MODE_REALITY_CHECK_CONFIRM:
                showRealityCheckFragment();
                break;
            // Modes not listed here, such as contents mode, fall back to the normal registration
            // screen.
            default:
                showRegisterFragment(true);
        }
        getOnBackPressedDispatcher().addCallback(backCallback);
        AppLogger.methodEnd(logTag, ".onCreate:");
    }

    @Override
    protected void onDestroy() {
        // The shared UserSession is released whenever this activity is destroyed, with no check
        // for whether it is finishing. The back callback is detached after super runs.
        if (UserSession.getInstance() != null) {
            UserSession.getInstance().release();
        }
        super.onDestroy();
        backCallback.remove();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        final String url = getUrlExtra(intent);
        // A new intent with a non-empty URL extra reloads the first fragment's web view with that
        // URL. An empty or absent URL, or a first fragment that is not a BaseTabFragment, leaves
        // the screen unchanged. Unlike onCreate, the activity is not finished here.
        if (!TextUtils.isEmpty(url)) {
            Fragment fragment = null;
            if (getSupportFragmentManager().getFragments().size() > 0) {
                fragment = getSupportFragmentManager().getFragments().get(0);
            }
            if (fragment instanceof BaseTabFragment) {
                AppLogger.info(logTag, "re launch ScrapingWebView with " + url);
                ((BaseTabFragment) fragment).relaunchWebView(url, true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar navigation button, given a close icon in onCreate, arrives as
        // android.R.id.home and takes the same path as the back key, with the ButtonTap label.
        if (item.getItemId() == android.R.id.home) {
            handleClose("ButtonTap");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Same first-fragment forwarding rule as onActivityResult, with super called afterwards in
        // every case.
        Fragment fragment = null;
        if (getSupportFragmentManager().getFragments().size() > 0) {
            fragment = getSupportFragmentManager().getFragments().get(0);
        }
        if (fragment instanceof BaseTabFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The mode is stored as its int value and read back through WebViewStartMode.fromValue in
        // onCreate; the three booleans are stored as they are.
        outState.putInt(startModeStateKey, startMode.getValue());
        outState.putBoolean(backToCardStateKey, backToCard);
        outState.putBoolean(cardRegisteredStateKey, cardRegistered);
        outState.putBoolean(finishRequestedStateKey, finishRequested);
    }

    @Override
    public void setTitle(final CharSequence title) {
        // Calls that arrive before onCreate assigns the toolbar are dropped. In point display
        // setting mode, titles from any caller are ignored, so the stage or rank title chosen in
        // onCreate stays.
        if (toolbar != null && WebViewStartMode.WEB_VIEW_START_MODE_POINT_DISPLAY_SETTING != startMode) {
            // ポイント情報表示設定以外の場合はタイトルを設定
            toolbar.setTitle(title);
        }
    }

    /**
     * 登録画面表示.
     * @param isNormal 通常はtrue
     */
    private void showRegisterFragment(boolean isNormal) {
        // isNormal selects both the fragment variant and the tag, and handleClose looks up these
        // same two tag strings, so they must stay in step.
        replaceFragment(new FragmentFactory() {
            @Override
            public BaseTabFragment create() {
                return CardRegisterFragment.newInstance(isNormal);
            }
        }, isNormal ? "TAG_CARD_REGISTER_NORMAL_FRAGMENT" : "TAG_CARD_REGISTER_GUIDE_FRAGMENT");
    }

    /**
     * ポイント詳細画面表示.
     * @param url 表示するURL
     */
    private void showPointDetailsFragment(final String url) {
        // url may be null when the launch intent had no details extra; it is passed to the
        // fragment unchanged.
        replaceFragment(new FragmentFactory() {
            @Override
            public BaseTabFragment create() {
                return PointDetailsFragment.newInstance(url);
            }
        }, "TAG_POINT_DETAILS_FRAGMENT");
    }

    /**
     * ポイント情報表示設定画面表示.
     */
    private void showPointDisplaySettingFragment() {
        replaceFragment(new FragmentFactory() {
            @Override
            public BaseTabFragment create() {
                return PointDisplaySettingFragment.newInstance();
            }
        }, "TAG_POINT_INFO_DISPLAY_SETTING_FRAGMENT");
    }

    /**
     * リアリティチェック確認画面表示.
     */
    private void showRealityCheckFragment() {
        // The tag must match the one handleClose searches for in reality-check mode, or closes
        // would find no fragment and do nothing.
        replaceFragment(new FragmentFactory() {
            @Override
            public BaseTabFragment create() {
                return RealityCheckConfirmFragment.newInstance();
            }
        }, "TAG_REALITY_CHECK_CONFIRM");
    }
}
