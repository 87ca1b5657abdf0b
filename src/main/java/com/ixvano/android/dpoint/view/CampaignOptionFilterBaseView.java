/*
 * Base for the campaign list's dropdown filter panels: a shaded background with an options area
 * that slides in, a recycler view of options filled by the subclass, and clear-all, cancel and
 * setting buttons. A subclass constructor calls initView, which inflates the shared layout, runs
 * initChildViews and then setAdapter, and wires the buttons. show and hide run a fade on the
 * background and a slide on the options area. isShown and the listener callbacks change only when
 * the slide finishes. Tapping setting hides the panel, lets the subclass write its choice into
 * filterData through applySelection during analytics tracking, and then passes the comma-joined
 * choices to onSearch.
 */
package com.ixvano.android.dpoint.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.CampaignListFilterData;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.FilterTabType;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.util.List;

/**
 * キャンペーン一覧画面で、サービスと表示順共通のベースとなるFilterView
 */
public abstract class CampaignOptionFilterBaseView extends FrameLayout {
    /**
     * リスナー
     */
    private CampaignOptionFilterListener filterListener;

    /**
     * Context
     */
    private Context context;

    /**
     * 共通のレイアウト
     */
    private RelativeLayout rootLayout;
    private View shadedBackground;
    private LinearLayout optionsArea;
    protected TextView clearAllButton;
    protected View grayLine;

    /**
     * 可視状態
     */
    private boolean isShown = false;

    /**
     * 前回のイベントタイム
     */
    private long lastDownTime = 0;

    /**
     * データ
     */
    public CampaignListFilterData filterData;

    /**
     * Does no setup of its own. Subclasses must call initView once their own fields are ready,
     * since initView calls initChildViews and setAdapter.
     */
    public CampaignOptionFilterBaseView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 抽象メソッド　アダプターのセット
     *
     * @param recyclerView リサイクラーView
     */
    protected abstract void setAdapter(RecyclerView recyclerView);

    /**
     * 抽象メソッド　選択クリア
     */
    protected abstract void clearSelection();

    /**
     * 抽象メソッドFirebaseアナリティクス用のアクションの取得
     *
     * @return アクション
     */
    protected abstract String getAnalyticsAction();

    /**
     * 抽象メソッド　選択状態のリスト取得
     *
     * @return 選択状態のリスト
     */
    protected abstract List<String> getServiceOptionChoiceList();

    /**
     * 初期化処理
     */
    protected abstract void initChildViews();

    /**
     * Filterで選択したものを適用
     */
    protected abstract void applySelection();

    /**
     * 絞り込み操作のアナリティクス送信
     */
    private void trackFilterAction(final TrackingLabel label) {
        // An unknown tab position gives a null type and an empty suffix, so the screen name is
        // then the list screen name alone.
        final FilterTabType tab = FilterTabType.fromTabPosition(filterData.getRawTab());
        final String label1 = tab != null ? tab.getName(context) : "";

        // The screen name is the list tab screen name with the tab's name appended; the action
        // comes from the subclass and the label from the tapped button.
        final AnalyticsInfo info = new AnalyticsInfo(AnalyticsScreen.PROFIT_CAMPAIGN_LIST_TAB.getScreenName() + label1,
                getAnalyticsAction(), label.getLabel());
        // Only the setting button's SEARCH label applies the pending selection, so cancel leaves
        // filterData as it was. applySelection runs before getFilterKey is read, so the
        // search-type dimension is taken after the new choice is applied.
        if (label == TrackingLabel.SEARCH) {
            applySelection();
            info.addDimension(new CustomDimensionData(CustomDimensionKey.SEARCH_TYPE.getId(),
                    filterData.getFilterKey()));
        }
        DocomoApplication.getInstance().sendAnalytics(info);
    }

    /**
     * FadeAnimator
     * @param view View
     * @param id アニメーションのid
     */
    private void runFadeAnimator(View view,int id) {
        final Animator animator = AnimatorInflater.loadAnimator(context, id);
        animator.setTarget(view);
        // All control points lie on the diagonal, so the curve maps time to progress linearly.
        animator.setInterpolator(androidx.core.view.animation.PathInterpolatorCompat.create(1f, 1f, 1f, 1f));
        animator.start();
    }

    /**
     * SlideAnimation
     * @param view View
     * @param id アニメーションのid
     * @param animationListener listener
     */
    private void runSlideAnimation(View view,int id,Animation.AnimationListener animationListener) {
        // Clearing first detaches any slide still attached to the view, so the new animation
        // replaces it.
        view.clearAnimation();
        final Animation animation = AnimationUtils.loadAnimation(context, id);
        animation.setAnimationListener(animationListener);
        view.setAnimation(animation);
        animation.start();
    }

    /**
     * 表示アニメーション
     *
     * @param v 表示アニメーションを行う画面
     */
    private void setViewVisibleAnimation(View v) {
        // Alpha is forced to 0 so the fade-in always starts from transparent.
        v.setAlpha(0f);
        runFadeAnimator(v,R.animator.fade_in_300ms);
    }

    /**
     * 非表示アニメーション
     *
     * @param v 非表示アニメーションを行う画面
     */
    private void setViewInvisibleAnimation(View v) {
        runFadeAnimator(v,R.animator.fade_out_300ms);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // マルチタッチと300ms以内の連続タッチは無視する
        if (ev.getPointerCount() > 1) {
            // Any event with more than one pointer is consumed without reaching the children, and
            // lastDownTime is left unchanged.
            return true;
        } else if (ev.getDownTime() != lastDownTime) {
            final long timeDiff = ev.getDownTime() - lastDownTime;
            if (timeDiff < 300) {
                return true;
            }
        }
        lastDownTime = ev.getDownTime();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隠す処理
     */
    public void hide() {
        // isShown stays true and the panel stays visible until the slide-up ends, so subclass bind
        // calls that check isFilterShown are ignored during the hide animation.
        Animation.AnimationListener hideListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) { }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // State and listener callbacks change only here, after the slide-up completes;
                // onVisibilityChanged fires before onHideComplete.
                isShown = false;
                rootLayout.setVisibility(GONE);
                if (filterListener != null) {
                    filterListener.onVisibilityChanged();
                    filterListener.onHideComplete();
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) { }
        };
        // The background fade and the options slide start together.
        setViewInvisibleAnimation(shadedBackground);
        runSlideAnimation(optionsArea,R.anim.translate_up,hideListener);
    }

    void initView(Context context) {
        // Inflated with attachToRoot true, so rootView is this view and every lookup searches this
        // panel.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.view_campaign_services_options_choice, this, true);
        // Stored for later use by the animation helpers and trackFilterAction.
        this.context = context;

        rootLayout = rootView.findViewById(R.id.rl_root_view);
        shadedBackground = rootView.findViewById(R.id.v_shaded_background);
        optionsArea = rootView.findViewById(R.id.ln_services_options_choice_area);
        clearAllButton = rootView.findViewById(R.id.tv_clear_all_button);
        // The shared fields are assigned before initChildViews runs, because subclasses use that
        // hook to show or hide clearAllButton and grayLine.
        grayLine = rootView.findViewById(R.id.v_campaign_service_gray_line);

        // 抽象メソッド
        initChildViews();

        // setAdapter receives the shared recycler view after initChildViews has run.
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_service_option);
        setAdapter(recyclerView);

        //初期化
        clearAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clear-all only resets the subclass's pending selection; nothing is applied until
                // setting is tapped.
                clearSelection();
            }
        });

        //背景タップ
        shadedBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A background tap hides the panel without tracking or applying the selection.
                hide();
            }
        });
        //キャンセル
        rootView.findViewById(R.id.tv_services_campaign_cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                hide();
                // Cancel tracks the action after the hide starts and does not apply the selection.
                trackFilterAction(TrackingLabel.CANCEL);
            }
        });
        // 設定
        rootView.findViewById(R.id.tv_setting_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                hide();
                // trackFilterAction with SEARCH calls applySelection, so filterData already holds
                // the new choice when onSearch runs.
                trackFilterAction(TrackingLabel.SEARCH);
                if (filterListener != null) {
                    // Choices are joined with commas, so a list of a and b becomes a,b and an
                    // empty list gives an empty string.
                    filterListener.onSearch(TextUtils.join(",", getServiceOptionChoiceList()));
                }
            }
        });
    }

    /**
     * 表示処理
     */
    protected void show() {
        // The root is made visible before the animations start. isShown turns true only when the
        // slide-down ends, so isFilterShown returns false during the show animation.
        rootLayout.setVisibility(VISIBLE);
        Animation.AnimationListener showListener =  new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {}

            @Override
            public void onAnimationEnd(final Animation animation) {
                isShown = true;
                if (filterListener != null) {
                    filterListener.onVisibilityChanged();
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        };
        setViewVisibleAnimation(shadedBackground);
        runSlideAnimation(optionsArea, R.anim.translate_down, showListener);
    }

    /**
     * 表示状態フラグの取得
     *
     * @return 表示状態
     */
    public boolean isFilterShown() {
        return isShown;
    }

    /**
     * リスナーをセット
     *
     * @param listener リスナー
     */
    public void setCampaignOptionFilterListener(CampaignOptionFilterListener listener) {
        // Replaces any previous listener; null silences the callbacks.
        filterListener = listener;
    }

    /**
     * 各種イベント
     */
    public interface CampaignOptionFilterListener {
        /**
         * 表示状態変わり
         */
        void onVisibilityChanged();

        /**
         * 非表示アニメーションが終わった
         */
        void onHideComplete();

        /**
         * 検索
         *
         * @param value 検索の値
         */
        void onSearch(String value);
    }
}
