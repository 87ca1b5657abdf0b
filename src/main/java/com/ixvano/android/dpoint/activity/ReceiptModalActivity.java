/*
 * Shows a bottom-sheet modal of one or more receipts taken from the launching Intent, paged with a
 * ViewPager2 and a tab indicator, and sends analytics for each page shown and when the modal
 * closes. onCreate reads the receipt, mission and shopping-stamp extras, attaches them to the
 * receipt data and sorts it. It then asks the coupon animation view whether the first page needs a
 * coupon animation; if it does, key events are blocked and the receipt views stay hidden until the
 * coupon listener's onFinished shows them. Showing the content slides the main area in, and when
 * that slide ends the point animation and, if the rank benefit area is visible, a red-ring
 * rank-benefit animation chosen by OS level are played. currentPosition, keyEventBlocked and
 * receiptViewsHidden are shared by the page callback, the lifecycle methods and these listeners.
 */
package com.ixvano.android.dpoint.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.ReceiptAnimationType;
import com.ixvano.android.dpoint.enumerate.RewardKind;
import com.ixvano.android.dpoint.json.model.sub.ReceiptData;
import com.ixvano.android.dpoint.json.model.sub.ReceiptList;
import com.ixvano.android.dpoint.view.animation.ReceiptModalPointAnimationView;
import com.ixvano.android.dpoint.view.animation.ReceiptModalWinLotteryCouponAnimationView;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.localinterface.DpointClubStageStatus;

import adapter.ReceiptPagerAdapter;

import tracking.AffiliatedStoreKind;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.util.ArrayList;
import java.util.List;

import monitor.AnalyticsTrackers;

import rank.PointRankChecker;

import stage.RankStageInfo;

import app.util.AppLogger;
import util.NumberFormatter;
import util.ReceiptStageStatusSource;

/**
 * レシートモーダル画面Activityクラス
 *
 */
public class ReceiptModalActivity extends RenewalProgressActivity {
    /** ログ用タグ. */
    private static final String TAG = "dpoint" + ReceiptModalActivity.class.getSimpleName();

    /** 現在のviewpager 表示インデックス. */
    private int currentPosition;
    /** スワイプ領域に表示するレシート一覧データ. */
    private ReceiptData receiptData;
    /** アニメーション解析管理. */
    private final AnalyticsTrackers.AnimationTracker animationTracker = new AnalyticsTrackers.AnimationTracker();
    /** ライフサイクル解析管理. */
    private final AnalyticsTrackers.LifecycleTracker lifecycleTracker
            = new AnalyticsTrackers.LifecycleTracker();

    /** クーポン抽選アニメーション領域. */
    private ReceiptModalWinLotteryCouponAnimationView couponAnimationView;
    /** ポイントアニメーション領域. */
    private ReceiptModalPointAnimationView pointAnimationView;
    /** ポイントアニメーションの灰色リング領域. */
    private ReceiptModalPointAnimationView grayCirclePointAnimationView;

    /** クーポンアニメーション終了通知リスナ. */
    private final ReceiptModalWinLotteryCouponAnimationView.AnimationEventListener couponAnimationListener
            = new ReceiptModalWinLotteryCouponAnimationView.AnimationEventListener() {

        @Override
        public void onFinished() {
            // Clearing the block first lets dispatchKeyEvent pass keys again whenever a coupon
            // animation ends, including one started by a later page change while the receipt views
            // were already visible.
            ReceiptModalActivity.this.keyEventBlocked = false;
            // Only the finish that follows hideReceiptViews builds the pager; the flag is cleared
            // here, so later finishes do not set up the adapter, mediator and page callback a
            // second time.
            if (receiptViewsHidden) {
                receiptViewsHidden = false;
                showReceiptContent();
                // forcePrint is true because position equals currentPosition here, and onResume
                // skipped the screen view while the views were hidden, so without it the first
                // page would never be reported.
                showReceiptPage(currentPosition, true);
            }
        }
    };

    /**
     * 解析用遷移タイプ.(デフォルト：TRANSITION / closeボタン押下：CLICK)
     */
    private String transitionType = AnalyticsAction.TRANSITION.getValue();

    /**
     * キーイベントをブロックすべきか.
     */
    private boolean keyEventBlocked;
    /**
     * レシート画面(viewpager,タブ等)が隠されているかどうか.
     */
    private boolean receiptViewsHidden;

    /**
     * スライドアウトアニメーションで画面を終了する.
     */
    private void closeWithAnimation() {
        // The exit transition slides this modal out, and the 0 enter animation leaves the screen
        // beneath it unanimated; it must follow finish() to take effect for this close.
        finish();
        overridePendingTransition(0, R.anim.design_bottom_sheet_slide_out);
    }

    /**
     * 現在のレシート表示位置が示す加盟店の解析用Dimensionオブジェクトを生成する.
     *
     * @param position viewpager のインデックス
     * @return 本画面で使用するカスタムディメンジョン、または null(表示するためのデータがないような場合)
     */
    private CustomDimensionData createAffiliatedStoreDimension(int position) {
        // Returns null rather than failing when there is no data, an empty list or a position past
        // the end; with two receipts, position 2 gives null. showReceiptPage and onDestroy use a
        // null result to skip the store-kind dimension as well.
        if (receiptData == null) {
            return null;
        }
        if (CollectionUtils.isEmpty(receiptData.getReceiptList())) {
            return null;
        }
        if (receiptData.getReceiptList().size() <= position) {
            return null;
        }

        // The value is the fixed prefix plus the store id of the receipt at that position, so a
        // store id of 123 gives affiliated_store_id_123.
        return new CustomDimensionData(CustomDimensionKey.CONTENTS_ID.getValue(),
                "affiliated_store_id_"
                        + receiptData.getReceiptList().get(position).getAffiliatedStoreId());
    }

    /**
     * ショッピングスタンプの解析用IDを生成する.
     *
     * @param weldeTorData レスポンス解析データ
     * @return 作成したID
     */
    private String buildShoppingStampAnalyticsId(final MissionWeldeTorData weldeTorData) {
        // All parts are read up front, and getResponseServerType decides which ones form the id.
        // Type 0 uses rep card id, card id and weight, e.g. A, B and 3 give A_B_3. Type 1 uses
        // mission group id and the id, e.g. G and W give G_W.
        final String missionGroupId = weldeTorData.getMissionGroupId();
        final String weldeTorId = weldeTorData.getWeldeTorId();

        final String repCardId = weldeTorData.getRepCardId();
        final String cardId = weldeTorData.getCardId();
        final int weight = weldeTorData.getWeight();

        if (weldeTorData.getResponseServerType() == 0
                && !TextUtils.isEmpty(weldeTorData.getRepCardId())
                && !TextUtils.isEmpty(weldeTorData.getCardId())
                && !TextUtils.isEmpty(String.valueOf(weldeTorData.getWeight()))) {
            return repCardId + "_" + cardId + "_" + weight;
        } else if (weldeTorData.getResponseServerType() == 1
                && !TextUtils.isEmpty(weldeTorData.getMissionGroupId())
                && !TextUtils.isEmpty(weldeTorData.getWeldeTorId())) {
            return missionGroupId + "_" + weldeTorId;
        }

        // Any other server type, or a required part that is null or empty, yields an empty id
        // instead of null.
        return "";
    }

    /**
     * ミッションの解析用IDを生成する.
     *
     * @param missionData レスポンス解析データ
     * @return 作成したID
     */
    private String buildMissionAnalyticsId(final MissionData missionData) {
        // A group id of G1 and mission id M2 give G1_M2; if either one is null or empty the id is
        // empty.
        final String missionGroupId = missionData.getMissionGroupId();
        final String missionId = missionData.getMissionId();

        if (!TextUtils.isEmpty(missionData.getMissionGroupId())
                && !TextUtils.isEmpty(missionData.getMissionId())) {
            return missionGroupId + "_" + missionId;
        }

        return "";
    }

    /**
     * 現在表示中のレシートがリアルタイム処理の加盟店かどうかを示すDimensionオブジェクトを生成する.
     *
     * @return カスタムディメンジョン
     * @see ReceiptModalActivity#createAffiliatedStoreDimension(int)
     */
    private CustomDimensionData createStoreKindDimension() {
        // Reads the page at currentPosition, not a parameter, so it describes whichever page was
        // last selected. A real-time process type maps to Real and any other value to Batch.
        // Unlike createAffiliatedStoreDimension it does no null or bounds checks, so receiptData
        // and an entry at currentPosition must exist.
        if (receiptData.getReceiptList()
                .get(currentPosition)
                .getRealProcessType()
                .equals(ReceiptList.REAL_PROCESS_TYPE.REALTIME.getValueString())) {
            return new CustomDimensionData(CustomDimensionKey.AFFILIATED_STORE_KIND.getValue(), "Real");
        } else {
            return new CustomDimensionData(CustomDimensionKey.AFFILIATED_STORE_KIND.getValue(), "Batch");
        }
    }

    /**
     * 指定レシートがリアルタイム処理の加盟店かどうかを示すDimensionオブジェクトを生成する.
     *
     * @param receiptList レシート表示アイテムデータ
     * @return カスタムディメンジョン
     * @see ReceiptModalActivity#createAffiliatedStoreDimension(int)
     */
    private CustomDimensionData createStoreKindDimensionFor(final ReceiptList receiptList) {

        // Same Real or Batch mapping for a given receipt; equals is called on getRealProcessType,
        // so that value must not be null.
        if (receiptList.getRealProcessType()
                .equals(ReceiptList.REAL_PROCESS_TYPE.REALTIME.getValueString())) {
            return new CustomDimensionData(CustomDimensionKey.AFFILIATED_STORE_KIND.getValue(), "Real");
        } else {
            return new CustomDimensionData(CustomDimensionKey.AFFILIATED_STORE_KIND.getValue(), "Batch");
        }
    }

    /**
     * ショッピングスタンプミッションの解析イベント名取得.
     *
     * @param shoppingStampMissionData ショッピングスタンプミッション
     * @return 文字列形式の VIEW_SHOPPING_STAMP イベント名
     */
    private String getShoppingStampEvent(final MissionWeldeTorData shoppingStampMissionData) {
        // Server type 0 maps four overlay types to their own events. Any other type maps only the
        // achieved and rewarded overlays, so upper-limit and expired overlays fall through to the
        // plain VIEW_SHOPPING_STAMP event for it.
        if (shoppingStampMissionData.getResponseServerType() == 0) {
            switch (shoppingStampMissionData.getOverlayType()) {
                case ACHIEVED_OVERLAY:
                    return AnalyticsAction.VIEW_SHOPPING_STAMP_REWARD.getValue();
                case REWARDED_OVERLAY:
                    return AnalyticsAction.VIEW_SHOPPING_STAMP_ACQUIRED.getValue();
                case EXCEEDING_UPPER_LIMIT_OVERLAY:
                    return AnalyticsAction.VIEW_SHOPPING_STAMP_REACHED.getValue();
                case EXPIRED_END_DATE_OVERLAY:
                    return AnalyticsAction.VIEW_SHOPPING_STAMP_EXPIRED.getValue();
                default:
                    return AnalyticsAction.VIEW_SHOPPING_STAMP.getValue();
            }
        } else {
            switch (shoppingStampMissionData.getOverlayType()) {
                case ACHIEVED_OVERLAY:
                    return AnalyticsAction.VIEW_SHOPPING_STAMP_REWARD.getValue();
                case REWARDED_OVERLAY:
                    return AnalyticsAction.VIEW_SHOPPING_STAMP_ACQUIRED.getValue();
                default:
                    return AnalyticsAction.VIEW_SHOPPING_STAMP.getValue();
            }
        }
    }

    /**
     * アニメーションViewの初期化.
     */
    private void initCouponAnimationView() {
        // The listener has to be attached before updateBlockingState can start an animation,
        // otherwise onFinished would never clear keyEventBlocked.
        couponAnimationView = findViewById(R.id.receipt_modal_coupon_animation);
        couponAnimationView.setAnimationEventListener(couponAnimationListener);
    }

    /**
     * コンテンツの表示.
     */
    private void showReceiptContent() {
        // Restores the two areas that hideReceiptViews set to GONE.
        findViewById(R.id.ll_receipt_top_area).setVisibility(View.VISIBLE);
        findViewById(R.id.vp_receipt_content).setVisibility(View.VISIBLE);

        final List<ReceiptList> receiptList = receiptData.getReceiptList();
        final ReceiptPagerAdapter receiptPagerAdapter = new ReceiptPagerAdapter(this, receiptList, 0);

        final TabLayout tablayout = findViewById(R.id.tl_receipt_count_indicator);
        final TextView multiReceiptMsg = findViewById(R.id.receipt_top_multi_receipt_description);

        //レシートの件数に応じたメッセージ・Indicatorを表示
        if (receiptList.size() > 1) {
            multiReceiptMsg.setText(getString(R.string.receipt_modal_multi_receipt_text, receiptList.size()));
            tablayout.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.receipt_top_multi_receipt_description).setVisibility(View.GONE);
            tablayout.setVisibility(View.GONE);
        }

        final ViewPager2 vp = findViewById(R.id.vp_receipt_content);
        vp.setAdapter(receiptPagerAdapter);

        // The mediator keeps tab selection and pages in step; the strategy only logs, so the tabs
        // get no text.
        new TabLayoutMediator(tablayout, vp,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        AppLogger.debug(TAG, "onConfigureTab() : " + " position : " + position);
                    }
                }).attach();

        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                AppLogger.debug(TAG, "onPageSelected() : " + " position : " + position);

                //viewpagerの表示が変わったタイミングで、表示に関する解析対象通知を行う
                showReceiptPage(position, false);

                // Only an actual page change asks the coupon view again, which may block keys
                // again for the newly selected receipt.
                if (currentPosition != position) {
                    updateBlockingState(position);
                }

                //現在の表示位置を保持しておく
                currentPosition = position;
            }
        });

        final RelativeLayout mainArea = findViewById(R.id.rl_receipt_main_area);
        //レシート部分の表示と入れ替えに、エフェクト部分の処理を行う
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.design_bottom_sheet_slide_in);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final LinearLayout receiptArea = findViewById(R.id.ll_receipt_modal_shop_area);
                final RelativeLayout rankBenefitArea = findViewById(R.id.rl_rank_benefit_area);
                // The point animation's top is the receipt area height minus one of two dimens,
                // picked by whether the rank benefit area is GONE. For example, a 900 px receipt
                // area and a 200 px margin put it at 700 px.
                int marginFromBottom = rankBenefitArea.getVisibility() == View.GONE
                        ? getApplicationContext().getResources().getDimensionPixelSize(R.dimen.receipt_point_animation_position_without_rank)
                        : getApplicationContext().getResources().getDimensionPixelSize(R.dimen.receipt_point_animation_position_with_rank);
                final int pointAnimationMargin = receiptArea.getHeight() - marginFromBottom;

                //ポイントアニメーション
                if (pointAnimationView != null) {
                    // Always animates the first receipt, whatever page is selected; after the sort
                    // in onCreate that is the first page shown.
                    pointAnimationView.showForReceipt(receiptData.getReceiptList().get(0),
                            pointAnimationMargin);
                    // The gray ring and the rank-benefit animation run only when the rank area is
                    // not GONE and the gray-ring view was found.
                    if (rankBenefitArea.getVisibility() != View.GONE && grayCirclePointAnimationView != null) {
                        grayCirclePointAnimationView.showWithTopMargin(
                                receiptArea.getHeight() - getApplicationContext().getResources().getDimensionPixelSize(R.dimen.receipt_point_animation_gray_ring_position)
                        );

                        // Above API 28 the ring is sized to the rank area at once and only its
                        // stroke and scale animate. At API 28 and lower the legacy variant uses
                        // the _v28 resources and also grows the ring's width.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            playRankBenefitAnimation(receiptArea, rankBenefitArea);
                        } else {
                            playRankBenefitAnimationLegacy(receiptArea, rankBenefitArea);
                        }
                    }

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        // The listener is set before starting, so onAnimationEnd runs when this slide-in ends and
        // receipt area heights are measured by then.
        mainArea.startAnimation(startAnimation);
    }

    /**
     * ランク特典アニメーション実行(Android10以上)
     *
     * @param receiptArea       アニメーションが配置される親View
     * @param rankBenefitLayout アニメーションの対象View
     */
    private void playRankBenefitAnimation(final LinearLayout receiptArea, final RelativeLayout rankBenefitLayout) {
        // Animates a stand-alone copy of the rank benefit area together with a red ring over it,
        // then swaps the real area in when the set ends.
        final ArrayList<Animator> animatorArrayList = new ArrayList<>();
        final AnimatorSet rankBenefitAnimatorSet = new AnimatorSet();
        final RelativeLayout forAnimation = findViewById(R.id.rl_rank_benefit_area_for_animation);

        final RelativeLayout.LayoutParams animParams = (RelativeLayout.LayoutParams) forAnimation.getLayoutParams();
        // The copy is placed below the receipt area by adding its height to the ring margin dimen;
        // the ring gets the same offset further down so both line up.
        animParams.topMargin = getResources().getDimensionPixelSize(R.dimen.receipt_modal_animation_red_ring_margin_top) + receiptArea.getHeight();
        // The copy starts fully transparent while made VISIBLE.
        forAnimation.setAlpha(0f);
        forAnimation.setVisibility(View.VISIBLE);

        // ViewのUI反映前にlayoutParamsは反映されないが、ここでrankデータの確認をしておく
        if (!bindRankBenefitViews()) {
            forAnimation.setVisibility(View.INVISIBLE);
            return;
        }

        //枠線の部分のみ描画するために塗りつぶしなしの長方形を描く
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.receipt_modal_rank_benefit_red_ring_stroke_max_width), getColor(R.color.benefits_point_text_color));
        shapeDrawable.setCornerRadius(getResources().getDimension(R.dimen.receipt_modal_rank_benefit_red_ring_corner_radius));
        shapeDrawable.setColor(Color.TRANSPARENT);

        final LinearLayout redCircle = findViewById(R.id.ll_rank_benefit_red_circle);
        final RelativeLayout.LayoutParams redCircleParams = (RelativeLayout.LayoutParams) redCircle.getLayoutParams();
        // The ring takes the real rank area's current measured width and height.
        redCircleParams.width = rankBenefitLayout.getWidth();
        redCircleParams.height = rankBenefitLayout.getHeight();
        redCircleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.receipt_modal_animation_red_ring_margin_top) + receiptArea.getHeight();
        redCircle.setLayoutParams(redCircleParams);
        redCircle.setVisibility(View.VISIBLE);
        redCircle.setBackground(shapeDrawable);

        final Animator rankBenefitAreaScaleAnimator = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.receipt_point_animation_rank_benefit_area_scale);
        rankBenefitAreaScaleAnimator.setInterpolator(new OvershootInterpolator(3.0f));
        rankBenefitAreaScaleAnimator.setTarget(forAnimation);
        animatorArrayList.add(rankBenefitAreaScaleAnimator);

        final Animator realRedCircleScaleAnimator = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.receipt_point_animation_rank_red_ring_scale);
        realRedCircleScaleAnimator.setTarget(redCircle);
        animatorArrayList.add(realRedCircleScaleAnimator);

        // Shrinks the stroke from its maximum dimen to 0 over 500 ms; each update re-applies the
        // stroke to the shared drawable, which redraws the ring.
        final ValueAnimator redCircleStrokeAnimator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.receipt_modal_rank_benefit_red_ring_stroke_max_width), 0);
        redCircleStrokeAnimator.setDuration(500);
        redCircleStrokeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        redCircleStrokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shapeDrawable.setStroke((int) animation.getAnimatedValue(), getColor(R.color.benefits_point_text_color));
            }
        });
        animatorArrayList.add(redCircleStrokeAnimator);

        // At the end the real rank area becomes visible and the animated copy is removed from
        // layout, so only one of them is ever shown.
        rankBenefitAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rankBenefitLayout.setVisibility(View.VISIBLE);
                forAnimation.setVisibility(View.GONE);
            }
        });

        // playTogether starts the scale, ring-scale and stroke animators at the same moment.
        rankBenefitAnimatorSet.playTogether(animatorArrayList);
        rankBenefitAnimatorSet.start();
    }

    /**
     * ランク特典アニメーション実行(Android9以下)
     *
     * @param receiptArea       アニメーションが配置される親View
     * @param rankBenefitLayout アニメーションの対象View
     */
    private void playRankBenefitAnimationLegacy(final LinearLayout receiptArea, final RelativeLayout rankBenefitLayout) {
        // Checks the first receipt's stage data before touching any views; bindRankBenefitViews
        // repeats the same check below.
        final ReceiptList receiptList = receiptData.getReceiptList().get(0);
        if (receiptList == null || receiptList.getStageData() == null || receiptList.getStageData().getBenefitPointInfo() == null) {
            return;
        }
        final ArrayList<Animator> animatorArrayList = new ArrayList<>();
        final AnimatorSet rankBenefitAnimatorSet = new AnimatorSet();
        final RelativeLayout rankBenefitForAnimation = findViewById(R.id.rl_rank_benefit_area_for_animation);

        final RelativeLayout.LayoutParams animParams = (RelativeLayout.LayoutParams) rankBenefitForAnimation.getLayoutParams();
        animParams.topMargin = getResources().getDimensionPixelSize(R.dimen.receipt_modal_animation_red_ring_margin_top) + receiptArea.getHeight();
        rankBenefitForAnimation.setAlpha(0f);
        rankBenefitForAnimation.setVisibility(View.VISIBLE);

        // ViewのUI反映前にlayoutParamsは反映されないが、ここでrankデータの確認をしておく
        if (!bindRankBenefitViews()) {
            rankBenefitForAnimation.setVisibility(View.INVISIBLE);
            return;
        }

        //枠線の部分のみ描画するために塗りつぶしなしの長方形を描く
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.receipt_modal_rank_benefit_red_ring_stroke_max_width_for_v28), getColor(R.color.benefits_point_text_color));
        shapeDrawable.setCornerRadius(getResources().getDimension(R.dimen.receipt_modal_rank_benefit_red_ring_corner_radius));
        shapeDrawable.setColor(Color.TRANSPARENT);

        final LinearLayout redCircle = findViewById(R.id.ll_rank_benefit_red_circle);
        final RelativeLayout.LayoutParams redCircleParams = (RelativeLayout.LayoutParams) redCircle.getLayoutParams();
        // The ring starts at a fixed dimen width here; redCircleWidthAnimator later grows it to
        // the real area's width.
        redCircleParams.width = getResources().getDimensionPixelSize(R.dimen.receipt_modal_rank_benefit_red_ring_area_width);
        redCircleParams.height = rankBenefitLayout.getHeight();
        redCircleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.receipt_modal_animation_red_ring_margin_top) + receiptArea.getHeight();
        redCircle.setLayoutParams(redCircleParams);
        redCircle.setVisibility(View.VISIBLE);
        redCircle.setBackground(shapeDrawable);

        final Animator rankBenefitAreaScaleAnimator = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.receipt_point_animation_rank_benefit_area_scale);
        rankBenefitAreaScaleAnimator.setInterpolator(new OvershootInterpolator(3.0f));
        rankBenefitAreaScaleAnimator.setTarget(rankBenefitForAnimation);
        animatorArrayList.add(rankBenefitAreaScaleAnimator);

        final Animator realRedCircleScaleAnimator = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.receipt_point_animation_rank_red_ring_scale_v28);
        realRedCircleScaleAnimator.setTarget(redCircle);
        animatorArrayList.add(realRedCircleScaleAnimator);

        // On this path the stroke shrinks over 200 ms after a 250 ms delay, matching the width
        // animator's timing so both changes happen together.
        final ValueAnimator redCircleStrokeAnimator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.receipt_modal_rank_benefit_red_ring_stroke_max_width_for_v28), 0);
        redCircleStrokeAnimator.setDuration(200);
        redCircleStrokeAnimator.setStartDelay(250);
        redCircleStrokeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        redCircleStrokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shapeDrawable.setStroke((int) animation.getAnimatedValue(), getColor(R.color.benefits_point_text_color));
            }
        });
        animatorArrayList.add(redCircleStrokeAnimator);

        // Grows the ring from the fixed dimen width to the real area width, e.g. 100 px to 300 px;
        // each update re-sets the layout params so the new width is laid out.
        final ValueAnimator redCircleWidthAnimator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.receipt_modal_rank_benefit_red_ring_area_width), rankBenefitLayout.getWidth());
        redCircleWidthAnimator.setDuration(200);
        redCircleWidthAnimator.setStartDelay(250);
        redCircleWidthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        redCircleWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final RelativeLayout.LayoutParams redCircleParams = (RelativeLayout.LayoutParams) redCircle.getLayoutParams();
                redCircleParams.width = (int) animation.getAnimatedValue();
                redCircle.setLayoutParams(redCircleParams);
            }
        });
        animatorArrayList.add(redCircleWidthAnimator);

        // As in the newer variant, the end listener reveals the real rank area and removes the
        // copy.
        rankBenefitAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rankBenefitLayout.setVisibility(View.VISIBLE);
                rankBenefitForAnimation.setVisibility(View.GONE);
            }
        });

        // All four animators start together; the stroke and width ones wait their 250 ms delay.
        rankBenefitAnimatorSet.playTogether(animatorArrayList);

        rankBenefitAnimatorSet.start();
    }

    /**
     * レシート表示位置に関係するイベントのトラッキング.
     *
     * @param position viewpager のインデックス番号
     */
    private void trackReceiptPosition(int position) {
        // Sends the lottery-banner event first, then the shopping-stamp event; each one sends only
        // if its mission data exists on that receipt.
        trackLotteryBanner(position);
        trackShoppingStamp(position);
    }

    /**
     * レシート表示位置に関係する画面トラッキングを行う.
     *
     * @param position   viewpager のインデックス番号
     * @param forcePrint 強制的にレシートの画面通知か
     */
    private void showReceiptPage(final int position, final boolean forcePrint) {

        // The list gets both the store-id and store-kind dimensions only when the position is
        // valid; otherwise the screen view is sent with an empty list.
        final ArrayList<CustomDimensionData> customDimensions = new ArrayList<>();
        final CustomDimensionData dimension = createAffiliatedStoreDimension(position);
        if (dimension != null) {
            customDimensions.add(dimension);
            customDimensions.add(createStoreKindDimensionFor(receiptData.getReceiptList().get(position)));
        }

        //強制指定時か、viewpager 表示位置が変わった場合に画面トラッキング
        if ((forcePrint || position != currentPosition) && !popResult()) {

            // The screen id encodes the one-based page and the receipt count, so each page is
            // reported as its own screen.
            DocomoApplication.getInstance().sendScreenView(
                    buildAnalyticsScreenId(position), customDimensions);

            trackReceiptPosition(position);
        }
    }

    /**
     * ポイントクジバナー解析送信.
     *
     * @param position viewpagerのインデックス値
     */
    private void trackLotteryBanner(final int position) {
        // No bounds check here; callers pass only positions reached through showReceiptPage.
        final ReceiptList receiptList = receiptData.getReceiptList().get(position);

        //ポイントクジバナー
        if (receiptList.getPointLotteryMissionData() != null) {
            // A lottery already drawn is reported as the CMP banner view, otherwise as the plain
            // banner view.
            final String action = receiptList.isDrawPointLottery()
                    ? AnalyticsAction.VIEW_LOTTERY_BANNER_CMP.getValue()
                    : AnalyticsAction.VIEW_LOTTERY_BANNER.getValue();
            // The label is the mission group and mission id joined by an underscore, or empty if
            // either is missing.
            final AnalyticsInfo annialInfo = new AnalyticsInfo(
                    buildAnalyticsScreenId(position), action,
                    buildMissionAnalyticsId(receiptList.getPointLotteryMissionData()));
            annialInfo.addDimension(createAffiliatedStoreDimension(position));

            // The reward kind is sent as the string form of the mission's own reward kind value.
            annialInfo.addDimension(new CustomDimensionData(CustomDimensionKey.REWARD_KIND.getValue(),
                    String.valueOf(receiptList.getPointLotteryMissionData().getRewardKind())));
            annialInfo.addDimension(createStoreKindDimensionFor(receiptList));
            DocomoApplication.getInstance().sendAnalytics(annialInfo);
        }
    }

    /**
     * ショッピングスタンプ解析送信.
     *
     * @param position viewpagerのインデックス値
     */
    private void trackShoppingStamp(final int position) {
        final ReceiptList receiptList = receiptData.getReceiptList().get(position);

        final MissionWeldeTorData shoppingStampMissionData = receiptList.getShoppingStampMissionData();

        if (shoppingStampMissionData != null) {
            final AnalyticsInfo annialInfo = new AnalyticsInfo(
                    buildAnalyticsScreenId(position), getShoppingStampEvent(shoppingStampMissionData),
                    buildShoppingStampAnalyticsId(shoppingStampMissionData));
            annialInfo.addDimension(createAffiliatedStoreDimension(position));
            // Server type 0 always reports the POINT reward kind; other types report the stamp
            // mission's own reward kind.
            if (shoppingStampMissionData.getResponseServerType() == 0) {
                annialInfo.addDimension(
                        new CustomDimensionData(
                                CustomDimensionKey.REWARD_KIND.getValue(),
                                String.valueOf(RewardKind.POINT.getValue())));
            } else {
                annialInfo.addDimension(new CustomDimensionData(CustomDimensionKey.REWARD_KIND.getValue(),
                        String.valueOf(shoppingStampMissionData.getRewardKind())));
            }
            annialInfo.addDimension(createStoreKindDimensionFor(receiptList));
            DocomoApplication.getInstance().sendAnalytics(annialInfo);
        }
    }

    /**
     * 先頭のReceiptListに、取引種別に応じたアニメーションパターンを設定する.
     */
    private void setReceiptAnimationTypes() {
        // Only the first receipt gets an animation type, since only it is passed to the point
        // animation.
        List<ReceiptList> list = receiptData.getReceiptList();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        ReceiptList receiptList = list.get(0);
        ReceiptList.TRANSACTION_TYPE type =
                ReceiptList.TRANSACTION_TYPE.convert(receiptList.getTransactionType());
        // An unrecognised transaction type leaves the receipt's animation type unchanged.
        if (type == null) {
            return;
        }

        // GRANT and GRANT_USE both use the ACCUMULATE animation, USE uses USE, and any other type
        // is left as is.
        switch (type) {
            case GRANT:
            case GRANT_USE:
                receiptList.setReceiptAnimationType(ReceiptAnimationType.ACCUMULATE);
                break;
            case USE:
                receiptList.setReceiptAnimationType(ReceiptAnimationType.USE);
                break;
            default:
                break;
        }
    }

    /**
     * レシート部分を表示していない場合の処理を行う.
     */
    private void hideReceiptViews() {
        // The flag set here is what makes the coupon listener's onFinished build the content
        // later.
        receiptViewsHidden = true;
        findViewById(R.id.ll_receipt_top_area).setVisibility(View.GONE);
        findViewById(R.id.vp_receipt_content).setVisibility(View.GONE);
    }

    /**
     * ランク特典アニメーションのViewにデータを反映.
     *
     * @return ランク特典データがある場合 true
     */
    private boolean bindRankBenefitViews() {
        // Uses the first receipt only, the same one given to the point animation.
        final ReceiptList receiptList = receiptData.getReceiptList().get(0);
        if (receiptList == null || receiptList.getStageData() == null || receiptList.getStageData().getBenefitPointInfo() == null) {
            return false;
        }

        final ImageView rankLogoForAnimation = findViewById(R.id.iv_receipt_modal_rank_logo_for_animation);
        final TextView rankBenefitPointTimesForAnimation = findViewById(R.id.tv_receipt_modal_rank_point_times_for_animation);
        final TextView receiptModalAccumulatePointForAnimation = findViewById(R.id.tv_receipt_modal_rank_benefit_accumulate_point_for_animation);

        final PointRankChecker pointRankChecker = new PointRankChecker();
        // The stage status comes from the receipt, not from the user's stored status, and is
        // mapped to the enum before the rank lookup.
        final DpointClubStageStatus status = DpointClubStageStatus.toEnum(new ReceiptStageStatusSource(receiptList).getStatus());

        final RankStageInfo rankStageInfo = pointRankChecker.findRankStage(getApplicationContext(), status);
        // The benefit point count arrives as a string and is parsed to an int for the %d-style
        // point format.
        int benefitPoint = NumberFormatter.parseInt(receiptList.getStageData().getBenefitPointInfo().getBenefitPointNum());
        // With no matching rank stage the three views keep their layout defaults, yet the method
        // still returns true and the animation plays.
        if (rankStageInfo != null) {
            rankLogoForAnimation.setImageDrawable(rankStageInfo.getLogoDrawable());
            rankBenefitPointTimesForAnimation.setText(String.format(getResources().getString(R.string.receipt_modal_rank_benefit_point_times), rankStageInfo.getPointTimes()));
            receiptModalAccumulatePointForAnimation.setText(String.format(getResources().getString(R.string.receipt_modal_text_point_format), benefitPoint));
        }

        return true;
    }

    /**
     * 閉じるボタンが押下された際のイベント処理.
     *
     * @param view 押下されたView
     */
    @SuppressWarnings("UnusedParameters")
    public void closeBtnClicked(View view) {
        // finish() only schedules destruction, so onDestroy runs later and sends the close event
        // with the CLICK action set on the next line.
        closeWithAnimation();
        transitionType = AnalyticsAction.CLICK.getValue();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes every key, back included, while a coupon animation is running.
        if (keyEventBlocked) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before closeWithAnimation or any findViewById call.
        setContentView(R.layout.activity_receipt_semi_modal);

        final Intent intent = getIntent();
        if (intent == null) {
            closeWithAnimation();
            return;
        }
        // The loading view is set up only once an Intent is present.
        initLoadingView();

        receiptData = (ReceiptData) intent.getSerializableExtra(
                "intent_key_receipt");

        // A missing receipt or an empty list closes the modal at once; onDestroy still sends its
        // close event if a list object exists.
        if (receiptData == null || CollectionUtils.isEmpty(receiptData.getReceiptList())) {
            closeWithAnimation();
            return;
        }
        final PerformanceTracker tracker = PerformanceTracker.getInstance();
        // Records the receipt count for the performance tracker before the posted sendScreen reads
        // it.
        tracker.setCount(AnalyticsScreenKind.MODAL_RECEIPT, receiptData.getReceiptList().size());

        // Posting delays sendScreen until the view's message queue runs, after onCreate has set
        // the count and dimension.
        findViewById(R.id.rl_receipt_main_area).post(new Runnable() {
            @Override
            public void run() {
                tracker.sendScreen(AnalyticsScreenKind.MODAL_RECEIPT);
            }
        });

        ArrayList<MissionData> missionData = getIntent().getParcelableArrayListExtra(
                "intent_key_mission_data");
        // The mission list may be null when the extra is absent; it is passed on unchanged.
        receiptData.setReceiptStoreIdLinkedMission(missionData);

        ShoppingStampListData shoppingStampListData = getIntent().getParcelableExtra("intent_key_shopping_stamp_list_data");
        if (shoppingStampListData != null) {
            receiptData.setReceiptStoreIdLinkedShoppingStampMission(shoppingStampListData.getStampCards());
        }

        // Sorting happens before the store-kind dimension, the animation types and the blocking
        // check, so index 0 means the first page shown.
        receiptData.sortReceiptList();
        // This runs after the sort, so the store kind comes from the first receipt shown, since
        // currentPosition is still 0.
        tracker.setDimension(AnalyticsScreenKind.MODAL_RECEIPT,
                "AffiliatedStoreKind",
                AffiliatedStoreKind.fromValue(createStoreKindDimension().value).getValue());
        // Must run before showReceiptContent, whose point animation reads the first receipt's
        // animation type.
        setReceiptAnimationTypes();
        initCouponAnimationView();

        pointAnimationView = findViewById(R.id.receipt_modal_point_animation);
        grayCirclePointAnimationView = findViewById(R.id.receipt_modal_point_animation_gray_circle);

        // Asks the coupon view about page 0; its result alone decides whether the receipt is shown
        // now or after the coupon animation.
        updateBlockingState(0);

        if (keyEventBlocked) {
            //クーポンアニメーションが終わるまでコンテンツ部分を非表示にする
            hideReceiptViews();
        } else {
            showReceiptContent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // レシートデータなしで終了した場合は解析送信しない
        if (receiptData == null || receiptData.getReceiptList() == null) {
            return;
        }

        // The action is TRANSITION by default and CLICK after the close button; the label is
        // always CLOSE, with the page index taken from currentPosition.
        final AnalyticsInfo tranDisapper = new AnalyticsInfo(
                buildAnalyticsScreenId(currentPosition), transitionType, TrackingLabel.CLOSE.getValue());
        final CustomDimensionData dimension = createAffiliatedStoreDimension(currentPosition);
        if (dimension != null) {
            tranDisapper.addDimension(dimension);
            tranDisapper.addDimension(createStoreKindDimension());
        }
        DocomoApplication.getInstance().sendAnalytics(tranDisapper);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the animation tracker and the coupon animation so they resume from the same point
        // in onResume.
        animationTracker.pause();
        couponAnimationView.pauseAnimations();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A plain screen view for the current page is sent on every resume, separate from the
        // dimensioned one sent just below.
        DocomoApplication.getInstance().sendScreenView(buildAnalyticsScreenId(currentPosition));

        // While the receipt views are hidden the dimensioned page view is skipped; the coupon
        // listener sends it once the content appears.
        if (!receiptViewsHidden) {
            showReceiptPage(currentPosition, true);
        }

        // Each tracker is attached to this activity before it is started.
        animationTracker.attach(this);
        animationTracker.start();

        couponAnimationView.resumeAnimations();

        lifecycleTracker.attach(this);
        lifecycleTracker.start();
    }

    /**
     * 解析レポート用の画面ID文字列を生成する.
     *
     * @param position viewpagerの表示位置
     * @return 表示位置が考慮された画面ID文字列
     */
    private String buildAnalyticsScreenId(int position) {
        // The page index is one-based, so page 1 of 3 gives the screen value followed by 2_3.
        return getScreenId().getValue() + (position + 1) + "_"
                + receiptData.getReceiptList().size();
    }

    @Override
    public AnalyticsScreen getScreenId() {
        return AnalyticsScreen.MODAL_RECEIPT;
    }

    @Override
    public boolean isPreventTrackingDefault() {
        return true;
    }

    @Override
    public void handleBack() {
    }

    /**
     * レシートのクーポン表示のためのブロック.
     *
     * @param position viewpagerの表示位置
     */
    private void updateBlockingState(final int position) {
        // showAnimation's result becomes the key-blocking state; when true it stays set until the
        // coupon listener's onFinished clears it.
        keyEventBlocked = couponAnimationView.showAnimation(receiptData, position);
    }

    public AnalyticsTrackers.AnimationTracker getAnimationTracker() {
        return animationTracker;
    }

    public String getCurrentScreenId() {
        // Same format as the ids sent with the analytics events, for the page selected now.
        return buildAnalyticsScreenId(currentPosition);
    }

    public AnalyticsTrackers.LifecycleTracker getLifecycleTracker() {
        return lifecycleTracker;
    }


}
