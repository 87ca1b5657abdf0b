/*
 * Sends or cancels Firebase impressions for the accumulate tab, the campaign tab list and the
 * campaign banner as the view's visible area changes. A global layout listener calls resetRatios
 * and updateVisibleRatio(false) on each layout. onVisibleAreaChanged then calls checkImpressions
 * when the area is over 50 on both sides, and clearImpressions otherwise. The three setters store
 * the impression sources but share one fragment and one displayState, so the setter called last
 * decides which fragment is checked. Each send marks its source as sent, and each cancel marks it
 * unsent.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfo;
import com.ixvano.android.dpoint.enumerate.FilterTabType;
import com.ixvano.android.dpoint.fragment.AccumulateFragment;
import com.ixvano.android.dpoint.fragment.CampaignFragment;
import com.ixvano.android.dpoint.fragment.CampaignListFragment;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import com.ixvano.android.dpoint.analytics.AnalyticsCategory;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import manager.ImpressionSender;
import manager.SessionState;
import model.AccumulateImpressionSource;
import model.CampaignBannerImpressionSource;
import model.CampaignListImpressionSource;
import app.util.AppLogger;

public class SendFireBaseResultCheckView extends SdkSendTargetDisplayResultView {

	private static final String LOG_TAG = SendFireBaseResultCheckView.class.getSimpleName() + ".";
	private AccumulateImpressionSource accumulateData;	// マイルたまるタブインプレッション
	private CampaignBannerImpressionSource campaignBannerData;	// お得ナビバナー
	private CampaignListImpressionSource campaignListData;	// お得ナビタブ・お得ナビ一覧タブ
	private Fragment fragment;
	/**
	 * Every setter sets this to -1. Only setCampaignListData replaces it with the
	 * CampaignFragment's display state, which canSendImpression compares with the FilterTabType
	 * codes.
	 */
	private int displayState;
	/**
	 * Kept so that onDetachedFromWindow can remove the same instance. Null means no listener is
	 * registered, and onAttachedToWindow uses that to register a new one.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

	public SendFireBaseResultCheckView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		registerScrollListener();
	}

	/**
	 * インプレッション送信するかを判定する
	 */
	private boolean canSendImpression() {
		// No setter has supplied a fragment yet, so there is no activity to check.
		if (fragment == null) {
			return false;
		}

		// Sending is allowed only while the host activity is a resumed RenewalTopActivity. Any
		// other activity, or a null one, falls through to false.
		if(fragment.getActivity() instanceof RenewalTopActivity) {
			if(((RenewalTopActivity) fragment.getActivity()).isResumed()) {
				// おトクナビタブでは表示中の絞り込みタブと一致する場合のみ送信を許可する
				if (fragment instanceof CampaignFragment && SessionState.getInstance().isCampaignTabShown() && campaignListData != null) {
					// The filter-tab flags are tested in this order, so the first flag that is set
					// wins. Example: with the in-session flag set, a displayState equal to
					// FilterTabType.ENTRY's code returns false. If none of the three flags is set,
					// control falls through to true.
					if (SessionState.getInstance().isInSessionTabShown()) {
						return (displayState == FilterTabType.IN_SESSION.getCode());
					}else if (SessionState.getInstance().isEntryTabShown()) {
						return (displayState == FilterTabType.ENTRY.getCode());
					}else if (SessionState.getInstance().isFinishedTabShown()) {
						return (displayState == FilterTabType.FINISHED.getCode());
					}
				}
				// This is reached for non-campaign fragments, when the campaign tab is not shown,
				// or when no list data was set. Those cases may send without any filter-tab check.
				return true;
			}
		}

		return false;
	}

	/**
	 * マイルたまるタブのデータを送信する
	 * @param data マイルたまるタブインプレッション
	 */
	private void sendAccumulateImpression(AccumulateImpressionSource data) {
		if (data == null) {
			return;
		}

		// A null info from createInfo means nothing can be sent, so the source stays unsent.
		ImpressionFirebaseInfo info = data.createInfo(AnalyticsScreen.PROFIT_ACCSERVICE.getValue());
		if (info == null) {
			return;
		}

		AppLogger.debug(LOG_TAG, "sendEventImpressionForAccumulate");

		ImpressionSender.getInstance().sendImpression(data.getBlockId(), data.getSourceId(), info);

		// The source is marked sent only after the send call. clearImpressions resets the flag
		// when the area shrinks.
		data.setSent(true);
	}

	/**
	 * おトクナビバナーのデータを送信する
	 *
	 * @param data お得ナビバナー
	 */
	private void sendCampaignBannerImpression(CampaignBannerImpressionSource data) {
		if (data == null) {
			return;
		}

		ImpressionFirebaseInfo info = null;
		if (fragment instanceof CampaignFragment) {
			// The label is the category value with the selected tab index appended, so index 2
			// appends "2". A fragment of any other type leaves info null, and nothing is sent.
			info = data.createInfo(AnalyticsCategory.PROFIT_CAMPAIGN_LIST_TAB.getValue() + ((CampaignFragment) fragment).getSelectedTabIndex());
		} else if (fragment instanceof CampaignListFragment) {
			info = data.createInfo(AnalyticsCategory.CAMPAIGN_LIST_TAB.getValue() + ((CampaignListFragment) fragment).getSelectedTabIndex());
		}

		if (info == null) {
			return;
		}

		AppLogger.debug(LOG_TAG, "sendEventImpressionForCampaignBanner");

		ImpressionSender.getInstance().sendImpression(data.getBlockId(), data.getSourceId(), info);

		data.setSent(true);
	}

	/**
	 * おトクナビタブ・おトクナビ一覧タブのデータを送信する
	 * @param data お得ナビタブ・お得ナビ一覧タブ
	 */
	private void sendCampaignListImpression(CampaignListImpressionSource data) {
		if (data == null) {
			return;
		}

		if (fragment == null) {
			return;
		}

		ImpressionFirebaseInfo info = null;


		// Only a CampaignFragment produces info here. For any other fragment, info stays null and
		// the method returns before sending.
		if (fragment instanceof CampaignFragment) {
			info = data.createInfo(AnalyticsCategory.PROFIT_CAMPAIGN_LIST_TAB.getValue() + ((CampaignFragment) fragment).getSelectedTabIndex());
		}
		if (info == null) {
			return;
		}

		AppLogger.debug(LOG_TAG, "sendEventImpressionForCampaignList");

		ImpressionSender.getInstance().sendImpression(data.getBlockId(), data.getSourceId(), info);

		data.setSent(true);
	}

	/** スクロールを検知した際にimpressionを判定する. */
	@Override
	public void onVisibleAreaChanged(final int vWidth, final int vHeight) {
		// Both sides must exceed 50. A 120x40 area fails the height test and cancels, while a
		// 120x60 area runs checkImpressions.
		if (vWidth > 50 && vHeight > 50) {
			// 半分以上が可視の場合
			// 送信
			checkImpressions();
		} else {
			clearImpressions();
		}
	}

	/** 可視範囲計測中呼び出される. */
	@Override
	public void onVisibleAreaUpdated(final int vWidth, final int vHeight) {
		// スクロール中
	}

	@Override
	protected boolean isOutsideVisibleRect(final Rect visibleRect) {
		return false;
	}

	/**
	 * Besides onVisibleAreaChanged, any caller may run this. It sends only when the view is shown,
	 * canSendImpression passes, and SessionState reports the tab that matches the fragment type.
	 */
	public void checkImpressions() {
		// 半分以上が可視の場合
		if (isShown() && canSendImpression()) {
			// Each fragment type sends only while SessionState reports its own tab as shown. A
			// CampaignFragment sends nothing while the campaign tab is reported hidden.
			if (fragment instanceof AccumulateFragment && SessionState.getInstance().isAccumulateTabShown()) {
				// マイルたまるタブ送信
				sendAccumulateImpression(accumulateData);
			} else if (fragment instanceof  CampaignFragment && SessionState.getInstance().isCampaignTabShown()) {
				// おトクナビタブ送信
				// おトクナビ一覧バナー送信
				sendCampaignListImpression(campaignListData);
				// The banner is sent after the list. Each send returns on its own if its source is
				// null, so one missing source does not block the other.
				sendCampaignBannerImpression(campaignBannerData);
			}
		}
	}

	/**
	 * マイルたまるタブインプレッションを設定
	 */
	public void setAccumulateData(@Nullable AccumulateImpressionSource accumulateData, Fragment fragment) {
		this.accumulateData = accumulateData;
		this.fragment = fragment;
		// Resetting to -1 also discards any state captured by setCampaignListData. The order of
		// setter calls therefore affects the filter-tab match in canSendImpression.
		this.displayState = -1;
	}

	/**
	 * お得ナビバナーインプレッションを設定
	 */
	public void setCampaignBannerData(@Nullable CampaignBannerImpressionSource campaignBannerData, Fragment fragment) {
		this.campaignBannerData = campaignBannerData;
		this.fragment = fragment;
		this.displayState = -1;
	}

	/**
	 * お得ナビ一覧タブを設定
	 */
	public void setCampaignListData(@Nullable CampaignListImpressionSource campaignListData, Fragment fragment) {
		this.campaignListData = campaignListData;
		this.fragment = fragment;
		this.displayState = -1;
		// A non-null fragment must be a CampaignFragment, because it is cast to read its current
		// display state. A null fragment leaves displayState at -1.
		if (fragment != null) {
			displayState = ((CampaignFragment) fragment).getDisplayState();
		}
	}

	/**
	 * 全インプレッションをキャンセルする
	 */
	public void clearImpressions() {
		// This uses the same fragment-type and SessionState tab tests as checkImpressions. Each
		// cancel is keyed by the source id and clears that source's sent flag.
		if (fragment instanceof AccumulateFragment && SessionState.getInstance().isAccumulateTabShown() && accumulateData != null) {
			// マイルたまるタブキャンセル
			ImpressionSender.getInstance().cancelImpression(accumulateData.getSourceId());
			accumulateData.setSent(false);
		} else if (fragment instanceof CampaignFragment && SessionState.getInstance().isCampaignTabShown()) {
			// おトクナビ一覧タブキャンセル
			if (campaignListData != null) {
				ImpressionSender.getInstance().cancelImpression(campaignListData.getSourceId());
				campaignListData.setSent(false);
			}

			// おトクナビバナーキャンセル
			if (campaignBannerData != null) {
				ImpressionSender.getInstance().cancelImpression(campaignBannerData.getSourceId());
				campaignBannerData.setSent(false);
			}
		}
	}

	private void registerScrollListener() {
		globalLayoutListener =
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						resetRatios();
						updateVisibleRatio(false);
					}
				};
		this.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor registers the listener once. This registers it again only after
		// onDetachedFromWindow has removed it, so reattaching never adds a second copy.
		if (globalLayoutListener == null) {
			registerScrollListener();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The listener is removed before super.onDetachedFromWindow and then set to null, so the
		// next attach registers a fresh one.
		if (globalLayoutListener != null) {
			getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
			globalLayoutListener = null;
		}
		super.onDetachedFromWindow();
	}
}
