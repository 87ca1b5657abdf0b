package com.ixvano.android.marketingsdk;

import android.net.Uri;

import com.ixvano.android.marketingsdk.json.model.Items;

/**
 * Builds the query of a beacon sent to the reward server: request kind, page, client key, the
 * advertising id when known, whether the beacon belongs to a campaign, and the recommendation.
 */
public class RewardRequestBuilder {

    private final boolean campaignMode;

    /**
     * @param campaignMode true for a campaign reward
     */
    public RewardRequestBuilder(boolean campaignMode) {
        this.campaignMode = campaignMode;
    }

    /**
     * @param requestKind beacon kind
     * @param tpurl page the beacon is for
     * @param clientKey client key
     * @param advertId advertising id, may be null
     * @param items the recommendation, may be null
     * @return the query text (without a leading '?')
     */
    public String build(int requestKind, String tpurl, String clientKey, String advertId, Items items) {
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("kind", String.valueOf(requestKind))
                .appendQueryParameter("tpurl", tpurl != null ? tpurl : "")
                .appendQueryParameter("key", clientKey != null ? clientKey : "")
                .appendQueryParameter("campaign", campaignMode ? "1" : "0");
        if (advertId != null) {
            builder.appendQueryParameter("advertId", advertId);
        }
        RecommendRequestBuilder.appendItems(builder, items);
        return builder.build().getEncodedQuery();
    }
}
