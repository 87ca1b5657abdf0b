/*
 * Builds a request that sends one or more Wi-Fi access points, each as an SSID and BSSID pair, and
 * reports the pages the server returns for them. Callers add access points through Builder, whose
 * build() refuses an empty list and passes the builder to the request, which copies the list.
 * execute() turns the list into a JSON object whose "value" array holds one {ssid, bssid} object
 * per access point. It sends that as a WIFI_META HTTP request through the shared RequestExecutor.
 * The response becomes either a list of Page objects or a RequestError on the given callback.
 */
package com.zalrotix.api.request;

import android.text.TextUtils;

import com.zalrotix.api.internal.http.ApiResponse;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.internal.network.RequestExecutor;
import com.zalrotix.api.internal.network.RequestFailure;
import com.zalrotix.api.internal.network.ResponseCallback;
import com.zalrotix.api.group.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特定のWi-Fi SSIDに関連付けられたページを取得するリクエストです。
 */
public final class WifiPageRequest implements Request<List<Page>> {

    /**
     * Access points in the order they were added; duplicates are kept and each becomes its own
     * entry in the request array.
     */
    private final List<WifiAP> wifiAps;

    private WifiPageRequest(final Builder builder) {
        // Holds a copy of the builder's list, so anything added to the builder after build()
        // does not appear in this request.
        this.wifiAps = new ArrayList<WifiAP>(builder.wifiAps);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(final Callback<List<Page>> callback) {
        // Checked up front because execute has no return value, and every outcome, transport
        // failure included, reaches the caller only through this callback.
        if (callback == null) throw new IllegalArgumentException("callback must not be null.");

        JSONObject request = new JSONObject();
        JSONArray requestArray = new JSONArray();
        try {
            // For two access points the body becomes
            // {"value":[{"ssid":..,"bssid":..},{"ssid":..,"bssid":..}]}, in insertion order.
            for (WifiAP wifiAp : wifiAps) {
                JSONObject requestSsid = new JSONObject();
                requestSsid.put("ssid", wifiAp.getSsid());
                requestSsid.put("bssid", wifiAp.getBssid());
                requestArray.put(requestSsid);
            }

            request.put("value", requestArray);
        } catch (JSONException ignore) {
        }

        HttpRequest apiRequest = new HttpRequest.Builder()
                .setType(HttpRequest.RequestType.WIFI_META)
                .setParams(request)
                .build();

        // A transport-level failure arrives in onFailure; a response that came back, successful or
        // not, arrives in onComplete.
        RequestExecutor.getInstance().execute(apiRequest, new ResponseCallback<ApiResponse<JSONObject>>() {
            @Override
            public void onFailure(RequestFailure.Reason error) {
                Callbacks.notifyError(callback, Callbacks.toRequestError(error));
            }

            @Override
            public void onComplete(ApiResponse<JSONObject> response) {
                // A delivered response can still carry a FAIL status; its error is mapped to a
                // RequestError and the body is not parsed.
                if (response.getStatus() == ApiResponse.Status.FAIL) {
                    Callbacks.notifyError(callback, Callbacks.toRequestError(response.getError()));
                    return;
                }

                try {
                    JSONObject body = response.getBody();
                    // optJSONArray gives null when "value" is missing or not an array, and that
                    // case is reported as an empty page list rather than as an error.
                    JSONArray pages = body.optJSONArray("value");
                    Callbacks.notifySuccess(callback, pages == null ? new ArrayList<Page>()
                            : Callbacks.parsePages(pages));
                } catch (JSONException ignore) {
                    // A JSONException while parsing the page array is reported as UNKNOWN instead
                    // of delivering a partial list.
                    Callbacks.notifyError(callback, RequestError.UNKNOWN);
                }
            }
        });
    }

    /**
     * {@link WifiPageRequest}のインスタンスを構築するためのビルダーです。
     */
    public static final class Builder {

        /**
         * Starts empty from the instance initializer and grows with each add call; build() checks
         * it and the request copies it.
         */
        private List<WifiAP> wifiAps;

        {
            wifiAps = new ArrayList<WifiAP>();
        }

        /**
         * 検索対象とするWi-Fiを追加します。
         *
         * @param wifiAp 検索対象
         * @return このメソッドを呼び出したインスタンス
         */
        public Builder addWifi(final WifiAP wifiAp) {
            if (wifiAp == null) throw new IllegalArgumentException("wifi must not be null.");
            // Entries are appended without a duplicate check, so adding the same access point
            // twice sends it twice.
            this.wifiAps.add(wifiAp);
            return this;
        }

        /**
         * 検索対象とするWi-Fiを追加します。
         *
         * @param ssid  検索対象とするSSID
         * @param bssid 検索対象とするBSSID
         * @return このメソッドを呼び出したインスタンス
         */
        public Builder addWifi(final String ssid, final String bssid) {
            // The WifiAP constructor throws for a null or empty SSID or BSSID, so bad values fail
            // here rather than later in execute().
            return addWifi(new WifiAP(ssid, bssid));
        }

        /**
         * 検索対象とするWi-Fiを追加します。
         *
         * @param wifiAps 検索対象のリスト
         * @return このメソッドを呼び出したインスタンス
         */
        public Builder addWifis(final List<WifiAP> wifiAps) {
            // Only the list itself is checked for null; its elements are appended as given, in
            // list order.
            if (wifiAps == null) throw new IllegalArgumentException("wifis must not be null.");
            this.wifiAps.addAll(wifiAps);
            return this;
        }

        /**
         * {@link WifiPageRequest}のインスタンスを構築して返します。
         *
         * @return 構築されたインスタンス
         */
        public WifiPageRequest build() {
            // Adding an empty list through addWifis still leaves this empty, so it is refused here
            // as well.
            if (wifiAps.isEmpty()) throw new IllegalArgumentException("Target Wi-Fi must be set at least one.");
            return new WifiPageRequest(this);
        }
    }

    /**
     * 検索対象とするWi-Fiの情報を扱うクラスです。
     */
    public static final class WifiAP {

        private final String ssid;
        private final String bssid;

        /**
         * {@link WifiAP} のインスタンスを構築します。
         *
         * @param ssid  検索対象のSSID
         * @param bssid 検索対象のBSSID
         */
        public WifiAP(final String ssid, final String bssid) {
            // TextUtils.isEmpty treats null and "" alike, so any constructed instance holds a
            // non-empty SSID and BSSID.
            if (TextUtils.isEmpty(ssid)) {
                throw new IllegalArgumentException("ssid must not be null or empty.");
            }
            if (TextUtils.isEmpty(bssid)) {
                throw new IllegalArgumentException("bssid must not be null or empty.");
            }

            this.ssid = ssid;
            this.bssid = bssid;
        }

        /**
         * Wi-FiのBSSIDにアクセスします。
         *
         * @return Wi-FiのBSSID
         */
        public String getBssid() {
            return bssid;
        }

        /**
         * SSIDを返します。
         *
         * @return SSID
         */
        public String getSsid() {
            return ssid;
        }
    }

}
