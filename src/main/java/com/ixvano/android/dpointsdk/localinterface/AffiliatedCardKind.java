/*
 * Lists the supported affiliated cards and ties each to its extra identification task type and its
 * Gson response class. URLs are looked up as string resources whose names are built from the
 * constant's ordinal, optionally with a dev_ prefix. Reordering the constants therefore changes
 * which resources they read.
 */
package com.ixvano.android.dpointsdk.localinterface;

import android.content.Context;

import com.ixvano.android.dpointsdk.jsonmodel.AffiliatedCardApiJson;
import com.ixvano.android.dpointsdk.jsonmodel.HappyGoCardApiJson;
import com.ixvano.android.dpointsdk.jsonmodel.LotteCardApiJson;

import java.util.Locale;

/**
 * 提携カードの種類を定義するためのenum
 */
public enum AffiliatedCardKind {
    LOTTE {
        @Override
        public IdentificationExtraTaskType getCorrespondIdentificationExtraType() {
            return IdentificationExtraTaskType.AFFILIATED_CARD_DOWNLOAD_0;
        }

        @Override
        public Class<? extends AffiliatedCardApiJson> getResponseJsonParseClass() {
            return LotteCardApiJson.class;
        }
    },
    HAPPY_GO {
        @Override
        public IdentificationExtraTaskType getCorrespondIdentificationExtraType() {
            return IdentificationExtraTaskType.AFFILIATED_CARD_DOWNLOAD_1;
        }

        @Override
        public Class<? extends AffiliatedCardApiJson> getResponseJsonParseClass() {
            return HappyGoCardApiJson.class;
        }
    },
    ;
    /**
     * Resource name pattern of prefix then ordinal; e.g. HAPPY_GO in test mode gives
     * dev_affiliated_card_api_1.
     */
    private static final String URL_FORMAT = "%saffiliated_card_api_%d";
    private static final String REGISTRATION_GUIDE_URL_FORMAT = "%saffiliated_card_registration_guide_url_%d";

    /**
     * Reverse lookup from a task type; returns null for a task type that no constant maps to.
     */
    public static AffiliatedCardKind convertToCardKind(IdentificationExtraTaskType taskType) {
        for (AffiliatedCardKind value : values()) {
            if (value.getCorrespondIdentificationExtraType() == taskType) {
                return value;
            }
        }
        return null;
    }

    /**
     * Looks up by ordinal and returns null when the value is out of range, instead of throwing as
     * values()[ordinal] would.
     */
    public static AffiliatedCardKind getEnum(int ordinal) {
        for (AffiliatedCardKind value : values()) {
            if (value.ordinal() == ordinal) {
                return value;
            }
        }
        return null;
    }

    public abstract IdentificationExtraTaskType getCorrespondIdentificationExtraType();

    public abstract Class<? extends AffiliatedCardApiJson> getResponseJsonParseClass();

    /**
     * 提携カードapiの個別URLを取得する
     *
     * @param context 各種リソース参照のため
     * @return api url
     */
    public String getUrl(final Context context, final boolean isTest) {
        final String key = String.format(Locale.JAPAN, URL_FORMAT, isTest ? "dev_" : "", ordinal());
        // getIdentifier returns 0 when no resource has that name, which is turned into null rather
        // than letting getString throw.
        final int printerId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return printerId == 0 ? null : context.getString(printerId);
    }

    /**
     * 提携カード申込画面の個別URLを取得する
     *
     * @param context 各種リソース参照のため
     * @return 申込画面のurl
     */
    public String getRegistrationGuideUrl(final Context context, final boolean isTest) {
        // Same lookup as getUrl but with the registration-guide pattern; e.g. LOTTE in release
        // mode reads affiliated_card_registration_guide_url_0.
        final String key = String.format(Locale.JAPAN, REGISTRATION_GUIDE_URL_FORMAT, isTest ? "dev_" : "", ordinal());
        final int printerId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return printerId == 0 ? null : context.getString(printerId);
    }


}
