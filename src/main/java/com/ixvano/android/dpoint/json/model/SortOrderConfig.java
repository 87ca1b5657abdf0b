package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Display order of the stamp cards, as stored in the app settings (JSON): one list for the home
 * screen and the stamp list, one for the receipt modal. A card is placed by the first index of the
 * entry whose receipt key and media id match it.
 */
public class SortOrderConfig {

    /** Which screen an order applies to. */
    public enum SortOrderType {
        /** Home screen and stamp card list. */
        HOME_AND_STAMP_LIST,
        /** Receipt modal. */
        RECEIPT
    }

    /** One position of the order. */
    public static class SortOrderEntry {
        @SerializedName("receiptKey")
        private String receiptKey;
        @SerializedName("mediaId")
        private String mediaId;

        /** @return the key of the stamp card placed here */
        public String getReceiptKey() {
            return receiptKey;
        }

        /** @return the media id of the stamp card placed here */
        public String getMediaId() {
            return mediaId;
        }
    }

    @SerializedName("home")
    private List<SortOrderEntry> homeEntries;
    @SerializedName("receipt")
    private List<SortOrderEntry> receiptEntries;

    /** @return the order on the home screen and the stamp list, null when none is set */
    public List<SortOrderEntry> getHomeEntries() {
        return homeEntries;
    }

    /** @return the order in the receipt modal, null when none is set */
    public List<SortOrderEntry> getReceiptEntries() {
        return receiptEntries;
    }
}
