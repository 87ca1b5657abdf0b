/*
 * Holds the campaign list's filter state: selected service ids, view kind (sort order), a filter
 * on/off switch and a tab index, each parsed from strings and checked against a range. A dirty
 * flag records that a valid filter value was stored, and clear resets it. The constructor loads
 * the list of sort-order labels from a string resource. getDisplayOrderText and getFilterKey both
 * use that list and the view kind to recompute selectedOrderIndex. Static helpers map a view_kind
 * query parameter to a tab title or an analytics screen. The object is Parcelable, but inSession
 * and selectedOrderIndex are not parcelled.
 */
package com.ixvano.android.dpoint.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.FilterTabType;
import com.ixvano.android.dpoint.enumerate.OrderType;
import com.ixvano.android.dpoint.enumerate.ServiceFilterType;
import com.ixvano.android.dpointsdk.localinterface.DpointClubLoginStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * キャンペーンリストのソート条件、フィルター条件、選択中のサービス等を格納する
 */
public class CampaignListFilterData implements Parcelable, Cloneable {

    /**
     * Comma-separated service ids that passed range checks, or null when none are selected.
     */
    private String serviceFilter;
    private String viewKind;
    private boolean filterOn;
    private int tab;
    private String sortOrderList;
    /**
     * Zero-based position in the sort-order list for the current viewKind; rewritten on each call
     * to getDisplayOrderText or getFilterKey.
     */
    private int selectedOrderIndex = 0;
    /**
     * When true, getTab reports the IN_SESSION tab whatever value tab holds.
     */
    private boolean inSession;
    private boolean dirty;

    /**
     * Sorts as strings, not numbers, so "3,1,10" becomes "1,10,3"; this makes the key independent
     * of selection order.
     */
    private String sortAndJoin(String joined) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(joined.split(",")));
        Collections.sort(list);
        return TextUtils.join(",", list);
    }

    public void setFilterOn(boolean filterOn) {
        this.filterOn = filterOn;
        dirty = true;
    }

    /**
     * "1" turns the filter on and "0" turns it off, both marking dirty; any other input, including
     * null, turns it off without touching dirty.
     */
    public void setFilterOnFromString(String filterOn) {
        int value = parseIntOrMinusOne(filterOn);
        if (value != -1) {
            switch (value) {
                case 1:
                    setFilterOn(true);
                    return;
                case 0:
                    setFilterOn(false);
                    return;
            }
        }
        this.filterOn = false;
    }


    /**
     * Keeps the caller's string as given (so "02" stays "02") when its numeric value lies within
     * the OrderType range. Otherwise it stores null and leaves dirty unchanged.
     */
    public void setViewKind(String viewKind) {
        int value = parseIntOrMinusOne(viewKind);
        if (value != -1) {
            if (OrderType.MIN_VALUE <= value && OrderType.MAX_VALUE >= value) {
                this.viewKind = viewKind;
                dirty = true;
                return;
            }
        }
        this.viewKind = null;
    }

    /**
     * Drops every token that is not all digits or lies outside the ServiceFilterType range; for
     * example " 3" is dropped for its space. When no token survives, the previous value is left as
     * it was.
     */
    public void setServiceFilter(String serviceFilter) {
        if (serviceFilter == null || serviceFilter.isEmpty()) {
            // 引数がnull、空文字の場合
            this.serviceFilter = null;
        } else {
            StringBuilder sb = new StringBuilder();
            String[] numbers = serviceFilter.split(",");
            for (String num : numbers) {
                int value = parseIntOrMinusOne(num);
                if (value != -1) {
                    if (ServiceFilterType.MIN_VALUE <= value && ServiceFilterType.MAX_VALUE >= value) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(num);
                    }
                }
            }
            if (sb.length() > 0) {
                this.serviceFilter = sb.toString();
                dirty = true;
            }
        }
    }

    /**
     * Converts a one-based string to a zero-based tab: "1" gives 0 and "3" gives 2. Missing,
     * non-numeric or out-of-range input selects the IN_SESSION tab.
     */
    public void setTabFromString(String tab) {
        int value = parseIntOrMinusOne(tab);
        if (value == -1) {
            setTab(FilterTabType.IN_SESSION.getValue());
            return;
        }
        value--;
        if (0 <= value && 2 >= value) {
            setTab(value);
        } else {
            setTab(FilterTabType.IN_SESSION.getValue());
        }
    }

    /**
     * フィルタ条件をクリアする
     */
    public void clear() {
        serviceFilter = null;
        viewKind = null;
        filterOn = false;
        dirty = false;
    }

    public void setInSession(boolean inSession) {
        this.inSession = inSession;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    @Override
    public CampaignListFilterData clone() throws CloneNotSupportedException {
        // Field-by-field copy; every field is a primitive or an immutable String, so the clone
        // shares no mutable state.
        return (CampaignListFilterData) super.clone();
    }

    public int getTab() {
        // Use getRawTab to see the stored tab when inSession may be set.
        return inSession ? FilterTabType.IN_SESSION.getValue() : this.tab;
    }

    public String getViewKind() {
        return this.viewKind;
    }

    public String getServiceFilter() {
        return this.serviceFilter;
    }

    public int getRawTab() {
        return this.tab;
    }

    public boolean isFilterOn() {
        return this.filterOn;
    }

    /**
     * Compares the stored tab and ignores inSession.
     */
    public boolean isNonDefaultTab() {
        return this.tab != FilterTabType.IN_SESSION.getValue();
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Reads view_kind from the URL, resolves it to a tab title, and picks the analytics screen by
     * matching that title against the ENTRY and FINISHED titles. A null context or URL, or any
     * other title, gives the IN_SESSION screen.
     */
    public static AnalyticsScreen resolveListTab(Context context, String url) {
        AnalyticsScreen screen = AnalyticsScreen.PROFIT_CAMPAIGN_LIST_TAB_IN_SESSION;
        if (context != null && url != null) {
            Uri uri = Uri.parse(url);
            String viewKindStr = uri.getQueryParameter("view_kind");
            String tabName = resolveTabLabel(viewKindStr, context);
            if (tabName.equals(FilterTabType.ENTRY.getTitle(context))) {
                screen = AnalyticsScreen.PROFIT_CAMPAIGN_LIST_TAB_ENTRY;
            } else if (tabName.equals(FilterTabType.FINISHED.getTitle(context))) {
                screen = AnalyticsScreen.PROFIT_CAMPAIGN_LIST_TAB_FINISHED;
            }
        }
        return screen;
    }

    public static String resolveTabLabel(String viewKindStr, Context context) {
        int viewKind = parseIntOrMinusOne(viewKindStr);
        // view_kind is one-based: "0" becomes -1 and is treated as IN_SESSION, while null or
        // non-numeric input becomes -2. That -2 falls through to the IN_SESSION title below
        // whenever fromValue returns null for it.
        viewKind--;
        if (viewKind == -1) {
            viewKind = FilterTabType.IN_SESSION.getValue();
        }
        // The entry tab is only shown to a logged-in normal member; with no SDK context or any
        // other login status, the IN_SESSION tab is used.
        if (viewKind == FilterTabType.ENTRY.getValue()) {
            // 通常会員でログインしていない場合はエントリータブを表示しない
            DpointSdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
            if (sdkContext == null || !isMember(sdkContext.getDpointInfo())) {
                viewKind = FilterTabType.IN_SESSION.getValue();
            }
        }
        FilterTabType filterTabType = FilterTabType.fromValue(viewKind);
        if (filterTabType != null) {
            return filterTabType.getTitle(context);
        }
        return FilterTabType.IN_SESSION.getTitle(context);
    }

    private static boolean isMember(DpointInfoInterface dpointInfo) {
        return dpointInfo != null && dpointInfo.getLoginStatus() == DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER;
    }

    /**
     * Returns -1 for null, empty, or any string with a non-digit character (so "-3" and "+3" both
     * give -1). It also returns -1 for digit strings too large for an int, which make parseInt
     * throw.
     */
    private static int parseIntOrMinusOne(String intString) {
        if (intString == null) {
            return -1;
        }
        if (!TextUtils.isEmpty(intString) && TextUtils.isDigitsOnly(intString)) {
            try {
                return Integer.parseInt(intString);
            } catch (NumberFormatException e) {
                // 数値に変換できない場合は-1を返す
            }
        }
        return -1;
    }

    /**
     * キャンペーン一覧フィルタメニューの「サービスフィルタ」項目に表示するバッジの文字列を返す
     *
     * @param context Context
     * @return フィルタ項目に表示するバッジの文字列: フィルタが選択されている場合は選択中のサービス数、フィルタしていない場合は何も表示しない
     */
    public String getServiceBadgeCount(Context context) {
        if (context == null) {
            return "";
        }
        if (serviceFilter != null && !serviceFilter.isEmpty()) {
            // The badge number is the count of comma-separated ids; "1,4,7" gives 3.
            return context.getString(R.string.campaign_item_service_filter_badge_count, serviceFilter.split(",").length);
        } else {
            return "";
        }
    }

    /**
     * キャンペーン一覧フィルタメニューの「サービスフィルタ」項目表示用の文字列を返す
     *
     * @param context Context
     * @return サービスフィルタ選択中: "選択中"、選択中サービスなし: "すべて"を取得
     */
    public String getServiceFilterText(Context context) {
        if (context == null) {
            return "";
        }
        if (serviceFilter != null && !serviceFilter.isEmpty()) {
            return context.getString(R.string.campaign_item_service_filter_badge_text);
        } else {
            return context.getString(R.string.campaign_item_service_filter_all_text);
        }
    }

    /**
     * タブのタイトルを返す
     *
     * @param context Context
     * @return タブのタイトル
     */
    public String getTabTitle(Context context) {
        // Uses the stored tab, so the title ignores inSession.
        FilterTabType tabType = FilterTabType.fromValue(getRawTab());
        if (tabType != null) {
            return tabType.getTitle(context);
        } else {
            return "";
        }
    }

    /**
     * キャンペーン並び順フィルタメニューの「並び順」項目表示用の文字列を返す
     *
     * @param context Context
     * @return 選択中のキャンペーン並び順
     */
    public String getDisplayOrderText(Context context) {
        if (context == null) {
            return "";
        }
        if (viewKind == null || viewKind.isEmpty()) {
            // 並び順が未指定の場合はデフォルトを表示
            return context.getString(R.string.campaign_item_display_order_default_text);
        }
        // viewKind is a one-based index into the comma-separated sort labels. With "2" and a list
        // "A,B,C", this returns "B" and sets selectedOrderIndex to 1. An index outside the list
        // falls back to the default text and index 0.
        String[] orderList = sortOrderList.split(",");
        if (orderList.length <= 0) {
            selectedOrderIndex = 0;
            return context.getString(R.string.campaign_item_display_order_default_text);
        }
        int currentIndex = parseIntOrMinusOne(viewKind) - 1;
        if (currentIndex < 0 || currentIndex >= orderList.length) {
            selectedOrderIndex = 0;
            return context.getString(R.string.campaign_item_display_order_default_text);
        }
        selectedOrderIndex = currentIndex;
        return orderList[currentIndex];
    }

    /**
     * フィルタ対象が同じか否かの判別に使用する文字列を返す
     * サービスフィルタ設定値、フィルタのON/OFF、並び順設定の3項目の組み合わせで生成する
     *
     * @return 生成したキーとなり得る文字列
     */
    public String getFilterKey() {
        final String UNDER_SCORE = "_";
        final String SEPARATOR = UNDER_SCORE;
        String serviceFilter = getServiceFilter();
        StringBuilder key;
        if (serviceFilter == null || TextUtils.isEmpty(serviceFilter)) {
            key = new StringBuilder("0");
        } else {
            String sorted = sortAndJoin(serviceFilter);
            key = new StringBuilder(sorted.replace(",", UNDER_SCORE));
        }
        if (isFilterOn()) {
            key.append(SEPARATOR);
            key.append("ON");
        } else {
            key.append(SEPARATOR);
            key.append("OFF");
        }
        // Recomputes selectedOrderIndex the same way getDisplayOrderText does, so the key does not
        // depend on which method ran first.
        if (viewKind == null || viewKind.isEmpty() || sortOrderList == null) {
            selectedOrderIndex = 0;
        } else {
            String[] orderList = sortOrderList.split(",");
            if (orderList.length <= 0) {
                selectedOrderIndex = 0;
            } else {
                int currentIndex = parseIntOrMinusOne(viewKind) - 1;
                if (currentIndex < 0 || currentIndex >= orderList.length) {
                    selectedOrderIndex = 0;
                } else {
                    selectedOrderIndex = currentIndex;
                }
            }
        }
        // Only indexes 0 to 2 add a suffix; a higher valid index adds nothing to the key.
        switch (selectedOrderIndex) {
            case 0:
                key.append(SEPARATOR);
                key.append("a");
                break;
            case 1:
                key.append(SEPARATOR);
                key.append("b");
                break;
            case 2:
                key.append(SEPARATOR);
                key.append("c");
                break;
        }
        return key.toString();
    }

    /**
     * With a null context, sortOrderList stays null and every other field keeps its default.
     */
    public CampaignListFilterData(Context context) {
        if (context != null) {
            this.sortOrderList = context.getString(R.string.campaign_item_display_order_all_list);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // inSession and selectedOrderIndex are not written, so a rebuilt object starts with false
        // and 0 for them. The read order in the Parcel constructor must match this write order.
        dest.writeInt(this.tab);
        dest.writeString(this.sortOrderList);
        dest.writeString(this.serviceFilter);
        dest.writeString(this.viewKind);
        dest.writeByte(filterOn ? (byte) 1 : (byte) 0);
        dest.writeByte(!dirty ? (byte) 0 : (byte) 1);
    }

    public static final Creator<CampaignListFilterData> CREATOR = new Creator<CampaignListFilterData>() {
        @Override
        public CampaignListFilterData createFromParcel(Parcel in) {
            return new CampaignListFilterData(in);
        }

        @Override
        public CampaignListFilterData[] newArray(int size) {
            return new CampaignListFilterData[size];
        }
    };

    private CampaignListFilterData(Parcel in) {
        this.tab = in.readInt();
        this.sortOrderList = in.readString();
        this.serviceFilter = in.readString();
        this.viewKind = in.readString();
        this.filterOn = in.readByte() != 0;
        this.dirty = in.readByte() != 0;
    }

}
