package com.ixvano.android.dpoint.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.json.model.sub.MessageAffiliatedStoreBaseInfo;
import com.ixvano.android.dpoint.json.model.sub.MessageBoxList;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import util.DateFormatter;

/**
 * One row of the message box list: a store's message box as the list shows it. Dates are in the
 * API's "yyyy-MM-dd HH:mm:ss" form.
 */
public class MessageBoxItem {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final MessageBoxList box;
    private boolean pinned;
    private String pinnedDate;

    /**
     * @param box the store's message box from the message box list API
     */
    public MessageBoxItem(@NonNull final MessageBoxList box) {
        this.box = box;
        this.pinned = box.isPinning();
        this.pinnedDate = box.getPinningTime();
    }

    /** @return the store's id (affiliated store id), or null */
    @Nullable
    public String getStoreId() {
        final MessageAffiliatedStoreBaseInfo info = box.getAffiliatedStoreBaseInfo();
        return info == null ? null : info.getAffiliatedStoreId();
    }

    /** @return the store's name, or null */
    @Nullable
    public String getStoreName() {
        final MessageAffiliatedStoreBaseInfo info = box.getAffiliatedStoreBaseInfo();
        if (info == null) {
            return null;
        }
        return TextUtils.isEmpty(info.getBrandStoreName()) ? info.getAffiliatedStoreName() : info.getBrandStoreName();
    }

    /** @return the store's logo URL, or null */
    @Nullable
    public String getLogoUrl() {
        final MessageAffiliatedStoreBaseInfo info = box.getAffiliatedStoreBaseInfo();
        return info == null ? null : info.getAffiliatedStoreCircleLogoUrl();
    }

    /** @return the text of the latest message, or null */
    @Nullable
    public String getLatestMessageText() {
        return box.getLatestMessageText();
    }

    /** @return the delivery time of the latest message, or null */
    @Nullable
    public String getLatestMessageDeliveryTime() {
        return box.getLatestMessageDeliveryTime();
    }

    /** @return whether the box has unread messages */
    public boolean isNewArrival() {
        return box.isNewArrivalsFlg();
    }

    /** @return whether the box is pinned to the top of the list */
    public boolean isPinned() {
        return pinned;
    }

    /** @param pinned whether the box is pinned */
    public void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }

    /** @param pinnedDate when the box was pinned */
    public void setPinnedDate(final String pinnedDate) {
        this.pinnedDate = pinnedDate;
    }

    /**
     * @return the date the list sorts by: when it was pinned for a pinned box, else the delivery
     * time of its latest message; null when not known
     */
    @Nullable
    public Date getSortDate() {
        return parse(pinned ? pinnedDate : box.getLatestMessageDeliveryTime());
    }

    @Nullable
    private static Date parse(@Nullable final String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return DateFormatter.getInstance(DATE_PATTERN, Locale.JAPAN).parse(date);
        } catch (final ParseException e) {
            return null;
        }
    }
}
