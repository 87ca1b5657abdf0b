package com.ixvano.android.dpoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import util.DateFormatter;

import com.ixvano.android.dpoint.analytics.AnalyticsCategory;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * アクティビティの抽象クラス。
 */
public abstract class RenewalBaseActivity extends AppCompatActivity {
    private boolean resumed;
    private final String PREVENT_SCREEN_TRACKING_KEY = "INTENT_EXTRA_KEY_PREVENT_SCREEN_TRACKING";
    /**
     * startActivityForResultWithCode and isOwnRequestCode share this code. Results with any other
     * code never touch resultStack.
     */
    private final int REQUEST_CODE = 30212;
    private long lastTouchTime = 0;
    /** Set when the screen opens the top screen; the screen then closes once it is hidden. */
    private boolean transitionToTop = false;

    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            handleBack();
        }
    };

    /**
     * Holds at most one value, because pushResult clears it before adding.
     */
    private final ArrayDeque<Boolean> resultStack = new ArrayDeque<>();

    /**
     * セッションの期限切れなどでアプリの再起動が必要か判定する
     */
    private boolean shouldRestartApp() {
        // MainActivity is the restart target, so it never restarts itself; the start screen opens
        // the session, so it has none yet.
        if (MainActivity.class.isInstance(this) || this instanceof StartUpActivity) {
            return false;
        }

        // An expired session records a timed APP_END event when a screen id exists, then forces a
        // restart.
        if (isSessionExpired()) {
            if (getScreenId() != null) {
                ((DocomoApplication) getApplication()).trackTimedEvent(AnalyticsCategory.APP_END, getScreenId(),
                        TrackingLabel.TIME);
            }
            return true;
        }

        // A session that has not expired still forces a restart when there is no current session.
        return ((DocomoApplication) getApplication()).getCurrentSession() == null;
    }

    /**
     * もっか情報の booleanの取得
     * @return 取得結果
     */
    public boolean popResult() {
        // An empty stack reads as false. Popping removes the value, so a second call also returns
        // false.
        if (CollectionUtils.isEmpty(resultStack)) {
            return false;
        }
        return resultStack.removeLast().booleanValue();
    }

    /**
     * セッションの期限を確認する
     * @return 有効期限が切れていればtrue
     */
    public boolean isSessionExpired() {
        // Expired once the idle time equals or exceeds the timeout. For example, last active 10000
        // ms ago with a 10000 ms timeout counts as expired.
        return System.currentTimeMillis() - ((DocomoApplication) getApplication()).getLastActiveTime()
                >= ((DocomoApplication) getApplication()).getSessionTimeout();
    }

    /**
     * もっかスタックに boolean 結果を積む
     * @param result 真偽値
     */
    public void pushResult(final boolean result) {
        if (resultStack == null) {
            return;
        }

        if (!resultStack.isEmpty()) {
            resultStack.clear();
        }

        resultStack.addLast(result);
    }

    /**
     * 直前のタッチ更新から200ms未満のタッチイベントを無視する
     * @param event タッチイベント
     * @return boolean値
     */
    @Override
    public boolean dispatchTouchEvent(@SuppressWarnings("NullableProblems") final MotionEvent event) {
        // The whole gesture shares one down time, so a gesture that starts within 200 ms of
        // lastTouchTime is dropped entirely. For example, with lastTouchTime 5000, a down time of
        // 5150 is swallowed and 5200 is dispatched.
        if (event.getDownTime() - lastTouchTime < 200) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * スクリーントラッキング抑止フラグを結果にセットする
     * @param activity 画面
     * @param isPreventTracking パラメータ
     */
    public void setPreventScreenTrackingResult(final Activity activity, final boolean isPreventTracking) {
        // The target class only carries the Intent. getPreventScreenTracking reads nothing but the
        // extra.
        final Intent intent = new Intent(activity, RenewalBaseActivity.class);
        intent.putExtra(PREVENT_SCREEN_TRACKING_KEY, isPreventTracking);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 画面起動の戻り値の処理
     * @param requestCode 射出画面Code
     * @param resultCode 結果Code
     * @param data 戻り値
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results for REQUEST_CODE are pushed onto the stack.
        if (isOwnRequestCode(requestCode) && resultCode == Activity.RESULT_OK) {
            pushResult(getPreventScreenTracking(data));
        }
    }

    /**
     * 戻るボタンのコールバックを登録する。
     * @param savedInstanceState 状態の保持
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback starts enabled, so back goes to handleBack unless
        // setBackCallbackEnabled(false) is called.
        getOnBackPressedDispatcher().addCallback(backPressedCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached here so the dispatcher no longer holds this callback after destroy.
        backPressedCallback.remove();
    }

    /**
     * Intentからスクリーントラッキング抑止フラグを取得する
     * @param intent 指定のintent
     * @return スクリーントラッキングの防止
     */
    public boolean getPreventScreenTracking(final Intent intent) {
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra(PREVENT_SCREEN_TRACKING_KEY, false);
    }

    /**
     * isPreventTrackingDefault
     * @return 無効
     */
    public boolean isPreventTrackingDefault() {
        return false;
    }

    /**
     * 自画面のリクエストコードか判定する
     * @param requestCode リクエストコード
     * @return 一致すればtrue
     */
    public boolean isOwnRequestCode(final int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    /**
     * 画面非表示
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Records today's start date as yyyyMMdd, then restarts from MainActivity and finishes
        // this screen.
        if (shouldRestartApp()) {
            if (this instanceof RenewalTopActivity) {
                ((RenewalTopActivity) this).reloadFragment();
            }

            DocomoApplication.getInstance().setCustomDimension(new CustomDimensionData(
                    CustomDimensionKey.LAST_APP_START.getKey(),
                    DateFormatter.getInstance(
                            "yyyyMMdd",
                            Locale.JAPAN
                    ).format(new Date())));

            // メイン画面から再起動する
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and clears the activities above
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 画面非表示. A screen that opened the top screen closes once it is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (transitionToTop) {
            finish();
        }
    }

    /**
     * トップ画面へ遷移するかを設定する.
     * @param transitionToTop true: the screen closes once the top screen hides it
     */
    public void setTransitionToTop(final boolean transitionToTop) {
        this.transitionToTop = transitionToTop;
    }

    /**
     * 画面が表示中か
     */
    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * AnalyticsScreenを取得する
     * @return AnalyticsScreen
     */
    public AnalyticsScreen getScreenId() {
        // Screens written against an older base name their screen getScreenName or
        // getAnalyticsScreen; those override one of the two below.
        return getScreenName();
    }

    /**
     * AnalyticsScreenを取得する (older name of {@link #getScreenId()}).
     * @return AnalyticsScreen, null when the screen reports none
     */
    public AnalyticsScreen getScreenName() {
        return getAnalyticsScreen();
    }

    /**
     * AnalyticsScreenを取得する (older name of {@link #getScreenId()}).
     * @return AnalyticsScreen, null when the screen reports none
     */
    AnalyticsScreen getAnalyticsScreen() {
        return null;
    }

    /**
     * 戻るボタンを押した際の処理を設定する。
     * アクティビティごとの挙動を変える場合はオーバーライドする。
     */
    public void handleBack() {
        finish();
    }

    /**
     * 戻るボタンのイベント検知の有効化/無効化を設定する。
     *
     * <code>enable</code> が <code>false</code> の場合、デフォルトの処理が呼び出される。
     * <code>enable</code>が<code>true</code>の場合は<code>handleBack()</code>が呼び出される。
     * @param enable trueで戻るボタンのイベント検知を有効にする
     */
    public void setBackCallbackEnabled(final boolean enable) {
        backPressedCallback.setEnabled(enable);
    }

    /**
     * ほかの画面へ遷移するときに、画面遷移イベントを発行させないようにする
     * @param intent 遷移先Intent
     */
    public void markPreventScreenTracking(final Intent intent) {
        if (intent == null) {
            return;
        }

        intent.putExtra(PREVENT_SCREEN_TRACKING_KEY, true);
    }

    /**
     * リクエストコードを指定して画面を起動する
     */
    public void startActivityForResultWithCode(final Activity from, final Intent to) {
        from.startActivityForResult(to, REQUEST_CODE);
    }

    /**
     * 画面反応時間の更新。
     */
    public void updateLastTouchTime() {
        // Uses the uptimeMillis time base, matching MotionEvent.getDownTime in dispatchTouchEvent.
        lastTouchTime = SystemClock.uptimeMillis();
    }
}
