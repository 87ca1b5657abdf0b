package com.ixvano.android.marketingsdk;

import android.net.Uri;

import com.ixvano.android.marketingsdk.json.model.Contents;
import com.ixvano.android.marketingsdk.json.model.Items;

/**
 * Builds the query of a beacon sent to the recommend server (widget view / tap): request kind,
 * page, client key and the shown recommendation frame with its content ids in order.
 */
public class RecommendRequestBuilder {

    /**
     * @param requestKind beacon kind
     * @param tpurl page the widget is on
     * @param clientKey client key
     * @param items the recommendation shown, may be null
     * @return the query text (without a leading '?')
     */
    public String build(int requestKind, String tpurl, String clientKey, Items items) {
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("kind", String.valueOf(requestKind))
                .appendQueryParameter("tpurl", tpurl != null ? tpurl : "")
                .appendQueryParameter("key", clientKey != null ? clientKey : "");
        appendItems(builder, items);
        return builder.build().getEncodedQuery();
    }

    /**
     * Adds the frame and its contents.
     *
     * @param builder query builder
     * @param items the recommendation, may be null
     */
    static void appendItems(Uri.Builder builder, Items items) {
        if (items == null) {
            return;
        }
        builder.appendQueryParameter("groupId", items.getGroupId())
                .appendQueryParameter("frameId", items.getFrameId() != null ? items.getFrameId() : "")
                .appendQueryParameter("start", String.valueOf(items.getStart()))
                .appendQueryParameter("count", String.valueOf(items.getCount()));
        if (items.getContents() != null) {
            StringBuilder cids = new StringBuilder();
            for (Contents contents : items.getContents()) {
                if (contents == null || contents.getCid() == null) {
                    continue;
                }
                if (cids.length() > 0) {
                    cids.append(',');
                }
                cids.append(contents.getCid());
            }
            builder.appendQueryParameter("cids", cids.toString());
        }
    }
}
