package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import com.ixvano.android.dpoint.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import http.HttpRequest;
import com.ixvano.android.dpoint.data.DisplayResultParams;

/**
 * Builds the display result requests (GET to the target display result API, with the WebView
 * cookie of that URL) for a batch of display results.
 */
public class DisplayRequestBuilder {

    private final String mUrl;
    private final List<DisplayResultParams> mList;

    /**
     * @param context any context
     * @param list    the batch
     */
    public DisplayRequestBuilder(final Context context, final List<DisplayResultParams> list) {
        mUrl = context.getString(R.string.target_display_result_url);
        mList = list;
    }

    /**
     * One request per frame, with the contents IDs of that frame joined by commas.
     *
     * @return the requests
     */
    public List<HttpRequest> buildRequests() {
        final Map<String, List<String>> byFrame = new LinkedHashMap<>();
        for (final DisplayResultParams param : mList) {
            List<String> cids = byFrame.get(param.getFrameId());
            if (cids == null) {
                cids = new ArrayList<>();
                byFrame.put(param.getFrameId(), cids);
            }
            if (!cids.contains(param.getCid())) {
                cids.add(param.getCid());
            }
        }
        final List<HttpRequest> requests = new ArrayList<>();
        for (final Map.Entry<String, List<String>> entry : byFrame.entrySet()) {
            requests.add(build(entry.getKey(), String.join(",", entry.getValue())));
        }
        return requests;
    }

    /**
     * One request per display result (the B87 frames report each item on its own).
     *
     * @return the requests
     */
    public List<HttpRequest> buildB87Requests() {
        final List<HttpRequest> requests = new ArrayList<>();
        for (final DisplayResultParams param : mList) {
            requests.add(build(param.getFrameId(), param.getCid()));
        }
        return requests;
    }

    private HttpRequest build(final String frameId, final String cids) {
        final String query = new Uri.Builder()
                .appendQueryParameter("frameId", frameId)
                .appendQueryParameter("cid", cids)
                .build().getEncodedQuery();
        return new HttpRequest()
                .setUrl(mUrl)
                .setMethod(HttpRequest.Method.GET)
                .setParams(query)
                .setCookie(CookieManager.getInstance().getCookie(mUrl));
    }
}
