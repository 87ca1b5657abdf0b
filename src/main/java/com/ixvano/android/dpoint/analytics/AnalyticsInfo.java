/*
 * Holds one analytics event (category, action, label, custom dimensions, extra) and carries it
 * between screens as a Parcelable Intent extra. processIntent takes an instance out of an Intent
 * and removes it. It fills in a default label and marks it for deferred or immediate sending. For
 * notice launches, buildClickInfo splits off a separate PUSH click event: link-related dimensions
 * are copied into it and removed from the original depending on launch mode and label. The
 * original is sent before the click. Link dimensions can also be derived from a URL, or looked up
 * among saved deal items by landing screen.
 */
package com.ixvano.android.dpoint.analytics;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.database.DatabaseHelper;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import deal.BestDealItem;

/**
 * 計測情報
 */
public class AnalyticsInfo implements Parcelable {
    /**
     * カテゴリー
     */
    public final String category;
    /**
     * アクション
     */
    public final String action;
    /**
     * ラベル
     */
    public String label;
    /**
     * カスタムディメンジョン
     */
    public ArrayList<CustomDimensionData> customDimensions = new ArrayList<>();
    /**
     * 追加情報
     */
    public String extra;

    /**
     * Not written to the Parcel, so any instance read back from an Intent starts with false until
     * processIntent sets it. buildClickInfo copies it to the click event.
     */
    private boolean deferred;

    /**
     * True only when the category is the app-start category and the action begins with
     * LaunchMode_notice. A null or empty action is rejected before startsWith is reached.
     */
    private boolean isNoticeLaunch() {
        return TextUtils.equals(AnalyticsCategory.APP_START.getValue(), category) &&
                !TextUtils.isEmpty(action) && action.startsWith("LaunchMode_notice");
    }

    /**
     * インテントにAnalyticsInfosがあるか確認する。あれば取り出して送信する
     * @param intent インテント
     * @param action デフォルトのラベル
     * @return 送信した場合true、もともとなかった場合false
     */
    public static boolean processIntentSimple(final Intent intent, final String action) {
        // Never deferred. The action argument is used only as the default label.
        return processIntent(intent, action, false);
    }

    private void sendEvent() {
        // Deferred events go through sendDeferredAnalyticsEvent, all others through sendAnalytics.
        if (deferred) {
            DocomoApplication.getInstance().sendDeferredAnalyticsEvent(this);
        } else {
            DocomoApplication.getInstance().sendAnalytics(this);
        }
    }

    /**
     * インテントにAnalyticsInfosがあるか確認する。あれば取り出して送信する
     *
     * @param intent         インテント
     * @param defaultLabel   デフォルトのラベル。AnalyticsInfoにすでにラベルがあればそちらが優先する
     * @param isEventDefered 遅延送信する場合true
     * @return 送信した場合true、もともとなかった場合false
     */
    public static boolean processIntent(final Intent intent, final String defaultLabel, final boolean isEventDefered) {
        if (intent == null) {
            return false;
        }
        // The extra key must match the one the sender used when putting the instance into the
        // Intent.
        AnalyticsInfo ai = intent.getParcelableExtra("INTENT_ANALYTICS_INFO");
        if (ai == null) {
            return false;
        }
        // Removing the extra makes a second call with the same Intent return false and send
        // nothing.
        intent.removeExtra("INTENT_ANALYTICS_INFO");
        // A label carried in the Intent wins. defaultLabel fills it only when it is null.
        if (ai.label == null && defaultLabel != null) {
            ai.label = defaultLabel;
        }
        // Set before buildClickInfo, which copies it to the click event.
        ai.deferred = isEventDefered;

        // Not a notice launch: only this instance is sent. Otherwise buildClickInfo has already
        // stripped dimensions from ai before it is sent below.
        final AnalyticsInfo click = ai.buildClickInfo();
        if (click == null) {
            ai.sendEvent();
            return true;
        }
        // For location notice launches the click label becomes defaultLabel, even when that is
        // null, while ai keeps its own label.
        if (TextUtils.equals(AnalyticsAction.LAUNCH_MODE_NOTICE_LOCATION.getValue(), ai.action)) {
            click.label = defaultLabel;
        }
        // The screen info goes first, then the click. On the non-deferred path both are sent as
        // events through sendAnalytics, as sendLaunchTracking sends a normal launch's app start.
        if (ai.deferred) {
            DocomoApplication.getInstance().sendDeferredAnalyticsEvent(ai);
        } else {
            DocomoApplication.getInstance().sendAnalytics(ai);
        }

        click.sendEvent();

        return true;
    }

    /**
     * ランディング画面計測情報にリンク先ディメンジョンを
     * お知らせ情報から追加する
     */
    private void addNoticeLinkDimensions() {
        // Reads every saved deal item on each call. Link dimensions are added once for each item
        // whose landing screen name equals this label, so several matches add several sets.
        BestDealItem bestDealItem = new BestDealItem();
        List<BestDealItem> bestDealItemList = bestDealItem.loadAll(DatabaseHelper.getInstance(DocomoApplication.getInstance()).getDatabase());
        for (BestDealItem item : bestDealItemList) {
            //ランディング画面名からお得情報取得する
            AnalyticsScreen analyticsScreen = item.getLandingPage().getScreen();
            if (TextUtils.equals(this.label, analyticsScreen.getScreenName())) {
                this.addLinkDimensions(item.getLinkUrl());
            }
        }
    }

    /**
     * お知らせ起動時のClick計測(イベント計測)を作成する。
     * お知らせ起動でなければnullを返す。
     * リンク関連のカスタムディメンジョンはClick計測にコピーし、
     * 残す条件に当てはまらないものはこの計測情報から削除する。
     *
     * @return 作成したイベント計測（Click計測）
     */
    public
    AnalyticsInfo buildClickInfo() {
        if (!this.isNoticeLaunch()) {
            return null;
        }
        final AnalyticsInfo click = new AnalyticsInfo(AnalyticsCategory.PUSH.getValue(),
                AnalyticsAction.CLICK.getValue(),
                this.label);
        // The click shares this instance's deferred mode, and each dimension copied below is the
        // same object, not a copy.
        click.deferred = this.deferred;
        // APL のLaunchModeのときはアプリ内(チラシ)を外部ブラウザ(リンク)かで処理を分ける
        final boolean launchModeApl = AnalyticsAction.LAUNCH_MODE_NOTICE_APL.getValue().equals(this.action);
        // outerClick holds only for the web-view-contents and browser labels. Combined with the
        // APL launch mode, it keeps the URL dimensions on this event.
        final boolean outerClick = TrackingLabel.CONTENTS_WEB_VIEW.getValue().equals(this.label) ||
                TrackingLabel.BROWSER.getValue().equals(this.label);
        List<CustomDimensionData> dimensionToRemove = new LinkedList<>();
        for (CustomDimensionData customDimensionData : this.customDimensions) {
            // Each of the four link dimensions is copied to the click first, then kept or queued
            // for removal. Example: APL mode with the browser label keeps URL, parameter and
            // domain, and removes only the title. Store notice mode with a label other than store
            // top does the same. In every other case all four are removed.
            if (customDimensionData.index == CustomDimensionKey.LINK_TITLE.getIndex() ||
                    customDimensionData.index == CustomDimensionKey.LINK_URL.getIndex() ||
                    customDimensionData.index == CustomDimensionKey.LINK_URL_PARAMETER.getIndex() ||
                    customDimensionData.index == CustomDimensionKey.LINK_URL_DOMAIN.getIndex()) {
                click.addDimension(customDimensionData);
                if ( (launchModeApl && outerClick &&
                        customDimensionData.index != CustomDimensionKey.LINK_TITLE.getIndex() )){
                    continue ;  //削除せずに残す
                };

                if (AnalyticsAction.LAUNCH_MODE_NOTICE_STORE.getValue().equals(this.action)
                        && !AnalyticsScreen.STORE_TOP.getScreenName().equals(this.label)
                        && customDimensionData.index != CustomDimensionKey.LINK_TITLE.getIndex()) {
                    //LaunchModeがnoticeStoreで店舗TOP以外のときは、タイトル以外を削除せずに残す
                    continue;
                }
                //上記の条件に当てはまらないものは削除対象にする(dimensionToRemoveに入れる）
                dimensionToRemove.add(customDimensionData);
            }
        }
        // Removal waits until the loop ends, because removing from the list while iterating over
        // it would throw ConcurrentModificationException.
        this.customDimensions.removeAll(dimensionToRemove);

        // After the removal, profit questionnaire and profit landing labels in APL mode get link
        // dimensions added back from the saved deal items.
        if (launchModeApl) {
            if (AnalyticsScreen.PROFIT_QUESTIONNAIRE.getScreenName().equals(this.label)
                    || AnalyticsScreen.PROFIT_LAND.getScreenName().equals(this.label)) {
                addNoticeLinkDimensions();
            }
        };

        // Only the click's label changes. This instance keeps the questionnaire label.
        if (AnalyticsScreen.QUESTIONNAIRE.getScreenName().equals(this.label)) {
            //アンケートはプロフィットアンケートのラベルにする
            click.label = AnalyticsScreen.PROFIT_QUESTIONNAIRE.getScreenName();
        }
        return click;
    }

    /**
     * リンク先URLにチェックしリンク関連のディメンジョンを設定する。
     * 既に設定されていたら二重に設定してしまうので、
     * そうかもしれないときはこの関数はコールしない。
     * @param urlString リンク先URL
     */
    public void addLinkDimensions(final String urlString) {
        // Empty or null URLs add nothing. Otherwise three dimensions are always appended: URL,
        // query and host, with missing query or host stored as empty strings.
        if (TextUtils.isEmpty(urlString)) {
            return;
        }
        Uri url = Uri.parse(urlString);
        if (url == null) {
            return;
        }
        CustomDimensionData customDimension2 = new CustomDimensionData(CustomDimensionKey.LINK_URL.getIndex(), urlString);
        this.addDimension(customDimension2);
        String query = url.getQuery();
        if (query == null) {
            query = "";
        }
        CustomDimensionData customDimensio3 = new CustomDimensionData(CustomDimensionKey.LINK_URL_PARAMETER.getIndex(), query);
        this.addDimension(customDimensio3);
        String host = url.getHost();
        if (host == null) {
            host = "";
        }
        CustomDimensionData customDimensio4 = new CustomDimensionData(CustomDimensionKey.LINK_URL_DOMAIN.getIndex(), host);
        this.addDimension(customDimensio4);
    }

    /**
     * 指定したランディング画面のディメンジョン用リンク情報を
     * お知らせ情報に基づいて追加する。
     * @param screen エンドポイント（リンク先）のスクリーン
     */
    public void addLinkDimensionsFor( AnalyticsScreen screen) {
        // Unlike addNoticeLinkDimensions, this matches the given screen rather than the label and
        // stops at the first matching deal item.
        BestDealItem bestDealItem = new BestDealItem();
        List<BestDealItem> bestDealItemList = bestDealItem.loadAll(DatabaseHelper.getInstance(DocomoApplication.getInstance()).getDatabase());
        for (BestDealItem item : bestDealItemList) {
            //ランディング画面名からランディング画面のお得情報を取得する
            AnalyticsScreen analyticsScreen = item.getLandingPage().getScreen();
            if (TextUtils.equals(screen.getScreenName(), analyticsScreen.getScreenName())) {
                this.addLinkDimensions(item.getLinkUrl());
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order must match the read order in the Parcel constructor. deferred is not
        // included.
        dest.writeString(this.category);
        dest.writeString(this.action);
        dest.writeString(this.label);
        dest.writeTypedList(this.customDimensions);
        dest.writeString(this.extra);
    }

    private AnalyticsInfo(final Parcel in) {
        this.category = in.readString();
        this.action = in.readString();
        this.label = in.readString();
        // createTypedArrayList gives a new list, replacing the one the field initializer made.
        this.customDimensions = in.createTypedArrayList(CustomDimensionData.CREATOR);
        this.extra = in.readString();
    }

    public static final Creator<AnalyticsInfo> CREATOR = new Creator<AnalyticsInfo>() {
        @Override
        public AnalyticsInfo createFromParcel(final Parcel source) {
            return new AnalyticsInfo(source);
        }

        @Override
        public AnalyticsInfo[] newArray(final int size) {
            return new AnalyticsInfo[size];
        }
    };

    /**
     * 計測情報
     */
    public AnalyticsInfo(final String category, final String action, final String label) {
        // customDimensions starts as the empty list from its initializer, and extra starts as
        // null.
        this.category = category;
        this.action = action;
        this.label = label;
    }

    /**
     * カスタムディメンジョンを追加します。
     * @param customDimensionData カスタムディメンジョン単独情報
     */
    public void addDimension(final CustomDimensionData customDimensionData) {
        // Appends without checking for duplicates, so the same index can appear more than once.
        customDimensions.add(customDimensionData);
    }

    /**
     * Same as {@link #addDimension(CustomDimensionData)}.
     * @param customDimensionData カスタムディメンジョン単独情報
     */
    public void addCustomDimension(final CustomDimensionData customDimensionData) {
        addDimension(customDimensionData);
    }

    /**
     * 追加情報を設定します。
     * @param extra 追加情報
     */
    public void setExtra(final String extra) {
        this.extra = extra;
    }
}
