/*
 * Shows a popup dialog built from the PopupData in the launching Intent, unless a database check
 * says the popup may not be shown; in that case it opens the popup's URL straight away and
 * finishes. onCreate reads the extras, checks and optionally records the display through PointDao,
 * prepares the window, inflates the layout, then calls bindViews and showAnimated in that order.
 * Each way of dismissing the shown popup (close button, content tap, back key, detail button) goes
 * through hidePopup, which plays an exit animation and finishes the activity when it ends.
 * Analytics events are sent for the view, close, detail and link clicks.
 */
package com.ixvano.android.dpoint.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.TabPosition;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.PointDao;
import com.ixvano.android.dpoint.model.PopupData;
import com.ixvano.android.dpoint.theme.ThemeHelper;
import com.ixvano.android.dpoint.theme.dress.ColorTheme;
import com.ixvano.android.dpoint.util.ImageCache;
import com.ixvano.android.dpoint.util.ImageLoader;
import app.util.AppLogger;
import com.ixvano.android.dpoint.util.StatusBarUtils;
import com.ixvano.android.dpoint.view.HyperLinkedTextView;
import com.ixvano.android.dpoint.view.LinkClickListener;
import link.LinkParameter;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

/**
 * ポップアップ画面.
 */
public class PopupActivity extends BaseActivity {
    /**
     * Class simple name, used as the prefix of the warning logged in onResume.
     */
    private static final String TAG = PopupActivity.class.getSimpleName();

    /**
     * Read from the "key.popup.data" extra at the start of onCreate; the database helpers,
     * bindViews and onResume all read it, so it must be set before any of them runs.
     */
    private PopupData mPopupData;
    /**
     * Set only in showAnimated; hidePopup starts the exit animation on it, so hidePopup depends on
     * showAnimated having run first.
     */
    private View mAnimLayout;
    /**
     * Category of the AnalyticsInfo passed in the "INTENT_ANALYTICS_INFO" extra, sent as the third
     * argument of the close-click event; stays null when that extra is absent.
     */
    private String mAnalyticsId;

    /**
     * ポップアップを表示するかどうかを判定.
     *
     * @return 表示するかどうか
     */
    private boolean shouldShowPopup() {

        // The callback's Boolean becomes this method's result; the lookup is keyed on the contents
        // ID together with the usage type from getUsageType.
        return DatabaseExecutor.read(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Boolean>() {

            @Override
            public Boolean process(SQLiteDatabase db) {
                return new PointDao().isDisplayable(db, mPopupData.getContentsId(), getUsageType());
            }

        });

    }

    /**
     * ポップアップの表示情報を更新.
     */
    private void updateUsage() {
        // Records the display for the same contents ID and usage type pair that shouldShowPopup
        // checks; the Boolean the write returns is ignored here.
        DatabaseExecutor.write(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Boolean>() {

            @Override
            public Boolean process(SQLiteDatabase db) {
                return new PointDao().updateDisplayed(db, mPopupData.getContentsId(), getUsageType());
            }
        });
    }

    /**
     * Only the use tab's position maps to USE; any other tab position, including one no tab has,
     * falls back to ACCUMULATE.
     */
    private PointDao.UsageType getUsageType() {

        PointDao.UsageType usage = PointDao.UsageType.ACCUMULATE;
        if (mPopupData.getTabPosition() == TabPosition.TAB_USE_POSITION.getPosition()) {
            usage = PointDao.UsageType.USE;
        }

        return usage;
    }

    /**
     * Needs setContentView to have been called, since every view here is looked up by ID; the
     * title, texts, image and both button listeners are all set in one pass.
     */
    private void bindViews() {

        //タイトル
        final TextView tvTitle = (TextView) findViewById(R.id.tv_dialogTitle);
        tvTitle.setText(mPopupData.getTitle());
        // The title colour comes from the current ColorTheme for the popup's tab position, so the
        // same popup can be tinted differently per tab.
        ThemeHelper themeHelper = new ThemeHelper();
        ColorTheme colorTheme = themeHelper.getColorTheme(this);
        tvTitle.setTextColor(colorTheme.getTextColor(mPopupData.getTabPosition()));

        //リンクが飛べるようにする
        LinkClickListener listener = new LinkClickListener() {

            @Override
            public void onLinkClick(final String url, final LinkParameter linkParameter) {

                //ログ送信
                performAction(new ActivityAction() {
                    @Override
                    public boolean execute() {
                        // A link click logs the link text as a dimension and hands the event to
                        // openUrl, whose result becomes the action's result; unlike the detail
                        // button, the popup is not hidden.
                        AnalyticsInfo analyticsEvent = new AnalyticsInfo(getAnalyticsScreen().getScreenName(),
                                AnalyticsAction.LINK_CLICK.getActionName(), null);
                        analyticsEvent.addDimension(CustomDimensionData.getLinkTitleInstance(linkParameter.getLinkText()));
                        return openUrl(url, null, analyticsEvent);
                    }
                });

            }
        };

        //ボディー
        HyperLinkedTextView tvBody = (HyperLinkedTextView) findViewById(R.id.tv_dialogBody);
        // A null or empty body hides the view instead of leaving blank space; the body and
        // sub-body share the same link listener.
        if (TextUtils.isEmpty(mPopupData.getBody())) {
            tvBody.setVisibility(View.GONE);
        } else {
            tvBody.setLinkedText(mPopupData.getBody(), listener);
        }

        //サブボディー
        HyperLinkedTextView tvSubBody = (HyperLinkedTextView) findViewById(R.id.tv_dialogSubBody);
        if (TextUtils.isEmpty(mPopupData.getSubBody())) {
            tvSubBody.setVisibility(View.GONE);
        } else {
            tvSubBody.setLinkedText(mPopupData.getSubBody(), listener);
        }

        //画像
        ImageLoader imageLoader = ImageLoader.getInstance(getApplicationContext());
        ImageView imageView = (ImageView) findViewById(R.id.iv_popupImage);
        // Image source order is remote URL first, then a nonzero drawable resource ID, else the
        // placeholder itself; for example an empty URL with resource ID 0 falls to the last
        // branch, and every branch also uses the placeholder while loading.
        if (!TextUtils.isEmpty(mPopupData.getImageUrl())) {
            imageLoader.load(mPopupData.getImageUrl(), imageView, R.drawable.placeholder_height135_dlogo_a);
        } else if (mPopupData.getImageResId() != 0){
            imageLoader.load(mPopupData.getImageResId(), imageView, R.drawable.placeholder_height135_dlogo_a);
        } else {
            imageLoader.load(R.drawable.placeholder_height135_dlogo_a, imageView,
                    R.drawable.placeholder_height135_dlogo_a);
        }

        // 閉じるボタンのイベント
        findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ログ送信
                performAction(new ActivityAction() {
                    @Override
                    public boolean execute() {
                        // With no analytics screen set, the event is skipped but the popup is
                        // still hidden.
                        AnalyticsScreen analyticsScreen = getAnalyticsScreen();
                        if (null != analyticsScreen) {
                            AnalyticsInfo event = new AnalyticsInfo(analyticsScreen.getScreenName(),
                                    AnalyticsAction.CLICK_CLOSE.getActionName(), mAnalyticsId);
                            // The contents ID is recorded under the "contents_id_" prefix so the
                            // close can be tied to the specific popup.
                            event.addDimension(CustomDimensionData.getContentsIndexInstance("contents_id_", mPopupData.getContentsId()));
                            ((DocomoApplication) getApplication()).sendAnalytics(event);
                        }
                        hidePopup();
                        return true;
                    }
                });
            }
        });

        //詳細ボタンのイベント
        findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAction(new ActivityAction() {
                    @Override
                    public boolean execute() {
                        // The detail event carries both the contents ID and the popup title as its
                        // link title, and is handed to openUrl instead of being sent here.
                        AnalyticsInfo analyticsEvent = new AnalyticsInfo(getAnalyticsScreen().getScreenName(),
                                AnalyticsAction.CLICK_DETAIL.getActionName(), null);
                        analyticsEvent.addDimension(CustomDimensionData.getContentsIndexInstance("contents_id_", mPopupData.getContentsId()));
                        analyticsEvent.addDimension(CustomDimensionData.getLinkTitleInstance(mPopupData.getTitle()));
                        // hidePopup only starts the exit animation and finish runs later in
                        // onAnimationEnd, so openUrl still runs on a live activity.
                        hidePopup();
                        openUrl(mPopupData.getUrl(), mPopupData.getUrlType(), analyticsEvent);
                        return true;
                    }
                });
            }
        });

    }

    /**
     * アニメーションさせる.
     */
    private void showAnimated() {
        // Must run before any dismissal, because hidePopup animates this view.
        mAnimLayout = findViewById(R.id.rl_animLayout);
        RelativeLayout bodyLayout = (RelativeLayout) findViewById(R.id.rl_dialogBody);

        //ステータスバーの高さをマージンとする
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {

            ViewGroup.MarginLayoutParams bodyParams = (ViewGroup.MarginLayoutParams) bodyLayout.getLayoutParams();
            bodyParams.setMargins(bodyParams.leftMargin, StatusBarUtils.getStatusBarHeight(getApplicationContext()), bodyParams.rightMargin, bodyParams.bottomMargin);
        }

        //アニメーションの読み込み
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_dialog);
        // The entry animation is started first and the container made visible right after.
        mAnimLayout.startAnimation(anim);
        mAnimLayout.setVisibility(View.VISIBLE);
    }

    /**
     * ポップアップを消す。
     *      アニメーション終了時にActivityを終了する
     */
    private void hidePopup() {

        //アニメーション読み込み
        Animation outAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.out_dialog);
        // The view is set GONE at once; the running animation still plays, and the listener
        // attached below calls finish when it ends.
        mAnimLayout.startAnimation(outAnim);
        mAnimLayout.setVisibility(View.GONE);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //何もしない
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //アニメーションが終わったタイミングでこのActivityを終わる
                finish();

                //Activitiyをフェードアウトさせない
                overridePendingTransition(0,0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //何もしない
            }
        });
    }

    /**
     * 戻るキー押下時にイベントを送信してポップアップを消す.
     */
    @Override
    public void onBackPressed() {

        //イベントを送信
        DocomoApplication.getInstance().sendBackEvent(getAnalyticsScreen());
        // super.onBackPressed is not called, so the activity ends only when the exit animation
        // finishes.
        hidePopup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so every later handler and onResume see DIALOG_INFO from
        // getAnalyticsScreen.
        setAnalyticsScreen(AnalyticsScreen.DIALOG_INFO);

        //渡された情報を取得
        mPopupData = getIntent().getParcelableExtra("key.popup.data");

        AnalyticsInfo analyticsEvent = null;
        if (null != getIntent()) {
            // The same incoming event is passed to openUrl if the popup is skipped below.
            analyticsEvent = getIntent().getParcelableExtra("INTENT_ANALYTICS_INFO");
            if (null != analyticsEvent) {
                mAnalyticsId = analyticsEvent.category;
            }
        }

        //ダイアログが有効かどうかの判定
        if (!shouldShowPopup()) {
            // When the popup is not displayable it opens the popup's URL with the incoming event
            // and finishes before any layout is inflated; an Activity finished inside onCreate
            // does not reach onResume, so no view event is sent.
            openUrl(mPopupData.getUrl(), mPopupData.getUrlType(), analyticsEvent);

            finish();
            return;
        }

        //更新が必要なら更新。
        if (mPopupData.isUpdateRequired()) {
            // The display record is written only when the data asks for it, and only after the
            // displayability check has passed.
            updateUsage();
        }

        // 遷移元の情報を処理する
        AnalyticsInfo.processIntentSimple(getIntent(), AnalyticsScreen.DIALOG_INFO.getScreenName());

        //Status barを透明にする
        //API21未満か28以上の場合は何もしない
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {

            //Activityの最上部からレイアウトを描画する。
            View decorView = findViewById(android.R.id.content);
            // Fullscreen plus stable layout lets the content draw behind the status bar, which is
            // why showAnimated adds the status bar height as a top margin on the same API range.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // Clearing translucent status and adding the system bar background flag are both
            // needed for the status bar colour set below to take effect.
            Window window = getWindow();

            //Translucentを解除する
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //システムバーの背景を描画する
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //Status Barを透明にする
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.status_bar_color_transparent));
        }

        // Must precede the findViewById calls that follow and bindViews.
        setContentView(R.layout.activity_popup);

        ImageCache imageCache = ImageCache.getInstance();
        ImageView pictureView = findViewById(R.id.picture);
        // The picture view shows whatever bitmap ImageCache holds under its own current key.
        pictureView.setImageBitmap(imageCache.getBitmap(imageCache.getKey()));

        RelativeLayout contentView = findViewById(R.id.content);
        // Tapping the content view dismisses the popup like the close button, but sends no
        // analytics event.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                performAction(new ActivityAction() {
                    @Override
                    public boolean execute() {
                        hidePopup();
                        return true;
                    }
                });
            }
        });

        // bindViews runs before showAnimated; showAnimated sets mAnimLayout, which every dismissal
        // path needs.
        bindViews();
        showAnimated();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Log Analytics
        final AnalyticsScreen screen = getAnalyticsScreen();
        // With no screen set the view event is skipped with a warning; otherwise a view event is
        // sent on each resume, including returns from other screens.
        if (null == screen) {
            AppLogger.warn("dpoint", TAG + ".onResume: AnalyticsScreen is null.");
            return;
        }

        // The screen name is used as both the category and the third argument of the view event.
        AnalyticsInfo analyticsEvent = new AnalyticsInfo(screen.getScreenName(),
                AnalyticsAction.VIEW.getActionName(), screen.getScreenName());
        analyticsEvent.addDimension(CustomDimensionData.getContentsIndexInstance("contents_id_", mPopupData.getContentsId()));
        DocomoApplication application = (DocomoApplication) getApplication();
        application.sendAnalytics(analyticsEvent);
    }

}
