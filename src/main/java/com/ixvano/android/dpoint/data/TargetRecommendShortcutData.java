/*
 * Describes one recommended home shortcut and decides whether its new badge shows. Each
 * constructor fills a different subset of fields: the nine-argument one leaves type null, the
 * five-argument one sets a type but leaves the icon, visibility flag, analytics and tracking
 * fields null, and the boolean one builds a more button with only type and tag. getVisibility and
 * getDisplayTitle query the local database through DatabaseExecutor, and refreshFragmentIfNeeded
 * hands this shortcut's ID to RecommendShortcutDao.registerShortcutId. resolveVisibility hides the
 * badge once selectShortcutIds lists that ID. computeBadgeVisibility instead reads login state and
 * item lists held by the application object.
 */
package com.ixvano.android.dpoint.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.HomeTab;
import com.ixvano.android.dpoint.enumerate.ShortcutType;
import com.ixvano.android.dpoint.fragment.CouponFragment;
import com.ixvano.android.dpointsdk.localinterface.DpointClubLoginStatus;

import java.util.List;

import dao.MissionDao;
import dao.RecommendShortcutDao;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import session.UserSession;

/**
 * お勧めショートカット情報
 */
public class TargetRecommendShortcutData implements Parcelable {
    private @Nullable String shortcutTag;
    /**
     * ショートカットID.
     */
    private @Nullable String shortcutId;
    private @Nullable String title;
    /**
     * Final and null for shortcuts built by the nine-argument constructor; the other constructors
     * set a type.
     */
    private final @Nullable ShortcutType type;
    private @Nullable String iconName;
    /**
     * 表示フラグ. <br>
     *    ・1:通常表示 <br>
     */
    private @Nullable String visibilityFlag;
    /**
     * ミッションコード.
     */
    private @Nullable String missionCode;
    /**
     * リンクURL.
     */
    private @Nullable String linkUrl;
    /**
     * ログ送信用キー.
     */
    private @Nullable String analyticsKey;

    /**
     * NW計測用タグ. <br>
     */
    private @Nullable String trackingCode;

    /**
     * コンストラクタ.<br>
     * 通常のお勧めショートカット
     *  @param shortcutTag タグ
     * @param shortcutId ショートカットID
     * @param title タイトル
     * @param iconName アイコン名
     * @param visibilityFlag 表示フラグ
     * @param missionCode ミッションコード
     * @param linkUrl リンクURL
     * @param analyticsKey ログ送信用キー
     * @param trackingCode NW計測用タグ
     */
    public TargetRecommendShortcutData(@Nullable String shortcutTag,
                                       @Nullable String shortcutId,
                                       @Nullable String title,
                                       @Nullable String iconName,
                                       @Nullable String visibilityFlag,
                                       @Nullable String missionCode,
                                       @Nullable String linkUrl,
                                       @Nullable String analyticsKey,
                                       @Nullable String trackingCode) {
        this.shortcutTag = shortcutTag;
        this.shortcutId = shortcutId;
        this.title = title;
        this.type = null;
        this.iconName = iconName;
        this.visibilityFlag = visibilityFlag;
        this.missionCode = missionCode;
        this.linkUrl = linkUrl;
        this.analyticsKey = analyticsKey;
        this.trackingCode = trackingCode;
    }

    /**
     * コンストラクタ.<br>
     *
     * @param shortcutTag タグ
     * @param type タイプ
     * @param title タイトル
     * @param missionCode ミッションコード
     * @param linkUrl リンクURL
     */
    public TargetRecommendShortcutData(@Nullable String shortcutTag,
                                       @Nullable ShortcutType type,
                                       @Nullable String title,
                                       @Nullable String missionCode,
                                       @Nullable String linkUrl) {
        this.shortcutTag = shortcutTag;
        this.shortcutId = null;
        this.title = title;
        this.type = type;
        this.missionCode = missionCode;
        this.linkUrl = linkUrl;
    }

    /**
     * コンストラクタ.<br>
     * Moreボタン
     * 
     * @param couponEnable true のときタグ b116、false のときタグ b108
     */
    public TargetRecommendShortcutData(boolean couponEnable) {
        this.type = ShortcutType.MORE_BUTTON;
        // Only type and tag are set, and every other field stays null; true gives tag "b116" and
        // false gives "b108".
        shortcutTag = couponEnable ? "b116" : "b108";
    }

    private TargetRecommendShortcutData(Parcel in) {
        // Reads the type code first because writeToParcel writes it first; the other nine strings
        // follow in the same sequence as the writes.
        type = ShortcutType.fromCode(in.readString());
        shortcutTag = in.readString();
        shortcutId = in.readString();
        title      = in.readString();
        iconName = in.readString();
        visibilityFlag = in.readString();
        missionCode = in.readString();
        linkUrl = in.readString();
        analyticsKey = in.readString();
        trackingCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as a null string, so the reader still finds a value in the first
        // position.
        dest.writeString(type == null ? null : type.getCode());
        dest.writeString(shortcutTag);
        dest.writeString(shortcutId);
        dest.writeString(title);
        dest.writeString(iconName);
        dest.writeString(visibilityFlag);
        dest.writeString(missionCode);
        dest.writeString(linkUrl);
        dest.writeString(analyticsKey);
        dest.writeString(trackingCode);
    }

    public static final Creator<TargetRecommendShortcutData> CREATOR = new Creator<TargetRecommendShortcutData>() {
        @Override
        public TargetRecommendShortcutData createFromParcel(Parcel in) {
            return new TargetRecommendShortcutData(in);
        }

        @Override
        public TargetRecommendShortcutData[] newArray(int size) {
            return new TargetRecommendShortcutData[size];
        }
    };


    public @Nullable String getShortcutTag() {
        return shortcutTag;
    }

    public @Nullable String getShortcutId() {
        return shortcutId;
    }

    public @Nullable String getTitle() {
        return title;
    }

    public @Nullable String getIconName() {
        return iconName;
    }

    public @Nullable String getVisibilityFlag() {
        return visibilityFlag;
    }

    public @Nullable String getMissionCode() {
        return missionCode;
    }

    public @Nullable String getLinkUrl() {
        return linkUrl;
    }

    public @Nullable String getAnalyticsKey() {
        return analyticsKey;
    }

    public @Nullable String getTrackingCode() {
        return trackingCode;
    }

    public @Nullable ShortcutType getType() {
        return type;
    }

    public int computeBadgeVisibility() {
        UserSession us = UserSession.getInstance();
        // couponEnable is true only when a user session and its point info both exist and the
        // login status is LOGIN_WITH_NORMAL_MEMBER; any missing piece counts as false.
        boolean couponEnable = us != null &&
                us.getDpointInfo() != null &&
                us.getDpointInfo().getLoginStatus() == DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER;

        // For the two known IDs this sets the matching application flag and resets its time to 0
        // on every call, even when the result is GONE.
        if ("Dpcshortcut000001".equals(shortcutId)) {
            DocomoApplication.getInstance().setShortcut000001Flag(true);
            DocomoApplication.getInstance().setShortcut000001Time(0L);
            // Visible only when couponEnable is true and the application's item list for this
            // shortcut is non-empty; a logged-in normal member with an empty list still gets GONE.
            return !couponEnable || CollectionUtils.isEmpty(DocomoApplication.getInstance().getShortcut000001Items()) ? View.GONE : View.VISIBLE;
        } else if ("Dpcshortcut000003".equals(shortcutId)) {
            DocomoApplication.getInstance().setShortcut000003Flag(true);
            DocomoApplication.getInstance().setShortcut000003Time(0L);
            return !couponEnable || CollectionUtils.isEmpty(DocomoApplication.getInstance().getShortcut000003Items()) ? View.GONE : View.VISIBLE;
        }
        // Any other ID, including null, never shows this badge.
        return View.GONE;
    }

    public void refreshFragmentIfNeeded() {
        // Only shortcuts flagged "1" that have an ID are registered; all others skip the database.
        if ("1".equals(visibilityFlag) && shortcutId != null) {
            // Runs the registration through DatabaseExecutor.runUpdate with the application
            // context, not a caller's context.
            boolean isTarget = DatabaseExecutor.runUpdate(DocomoApplication.getInstance().getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Nullable
                @Override
                public Boolean process(@NonNull SQLiteDatabase db) {
                    return new RecommendShortcutDao().registerShortcutId(db, shortcutId);
                }
            });
            // 登録結果が true の場合はフラグメントを更新
            if (isTarget) {
                // Reached only when the DAO reports true for this ID.
                CouponFragment.refresh();
            }
        }
    }

    public int getVisibility(Context context) {
        // Without a context the database cannot be queried, so the badge is hidden.
        if (context == null) {
            return View.GONE;
        }
        // ミッション出し分け以外の表示判断
        int visibility = resolveVisibility(context);

        // ミッション以外はそのまま返す
        if (!isMissionShortcut()) {
            return visibility;
        }
        // A mission shortcut also shows when the database has a pending mission, even if
        // resolveVisibility returned GONE; an already registered ID still shows while
        // hasPendingMission is true.
        if (visibility == View.VISIBLE || hasPendingMission(context)) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    public String getDisplayTitle(Context context) {
        if (context == null) {
            return getTitle();
        }
        int visibility = getVisibility(context);
        // Appends the new-badge description only when getVisibility is VISIBLE, so each call runs
        // the same database queries as getVisibility.
        return getTitle() + (visibility == View.VISIBLE ? context.getString(R.string.shortcut_new_badge_description): "");
    }

    public boolean isMissionShortcut() {
        // True when missionCode is non-empty and is a prefix of either mission list code; a code
        // equal to either full code matches, and one longer than both never does.
        return missionCode != null && !missionCode.isEmpty() &&
                (HomeTab.NORMAL_MISSION_LIST.getCode().startsWith(missionCode) || HomeTab.SPECIAL_MISSION_LIST.getCode().startsWith(missionCode));
    }



    private int resolveVisibility(Context context) {
        // Any value other than "1", including null, hides the badge without touching the database.
        if (!"1".equals(visibilityFlag)) {
            return View.GONE;
        }
        List<String> shortcutIds = loadRecommendedIds(context);
        // The badge shows while this ID is missing from the stored IDs or the query yields null,
        // and hides once the list contains it; with stored IDs [A, B], ID C gives VISIBLE and ID A
        // gives GONE.
        if (shortcutIds == null || !shortcutIds.contains(shortcutId)) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    private List<String> loadRecommendedIds(Context context) {
        // Read-only query through DatabaseExecutor.runQuery; a null result is treated by
        // resolveVisibility as the ID not being listed.
        return DatabaseExecutor.runQuery(context, new DatabaseExecutor.DatabaseCallback<List<String>>() {
            @Nullable
            @Override
            public List<String> process(@NonNull SQLiteDatabase db) {
                return new RecommendShortcutDao().selectShortcutIds(db);
            }
        });
    }

    private boolean hasPendingMission(Context context) {
        // Queries with the caller's context, unlike refreshFragmentIfNeeded, and returns
        // MissionDao's answer directly.
        return DatabaseExecutor.runQuery(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Nullable
            @Override
            public Boolean process(@NonNull SQLiteDatabase db) {
                return new MissionDao().hasPendingMission(db);
            }
        });
    }
}
