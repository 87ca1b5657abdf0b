/*
 * Fetches, for one coordinate, the search range around it together with the nearby meshes and each
 * mesh's pages. The Builder requires the GPS target bit and a coordinate. execute sends them as a
 * GPS_META request through RequestExecutor, then reads the range under "response" and each mesh
 * under "value", parsing both with parseRange. The callback gets a Response only when the search
 * range parses; a server failure or any JSON error yields an error instead.
 */
package com.zalrotix.api.request;

import com.zalrotix.api.internal.http.ApiResponse;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.internal.network.RequestExecutor;
import com.zalrotix.api.internal.network.RequestFailure;
import com.zalrotix.api.internal.network.ResponseCallback;
import com.zalrotix.api.group.Coordinate;
import com.zalrotix.api.group.Mesh;
import com.zalrotix.api.group.Page;
import com.zalrotix.api.group.Range;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 現在地の付近のメッシュ領域と、それに含まれるポイント種別ごとのページを取得するリクエスト
 */
public final class NearbyMeshRequest implements Request<NearbyMeshRequest.Response> {

    /**
     * GPS領域を取得する
     */
    public static final int TARGET_GPS = 0x0001 << 0;

    /**
     * Body key whose object holds the search range's range_x and range_y arrays.
     */
    private static final String RESPONSE_KEY = "response";

    /**
     * Same bit as TARGET_GPS; the builder and execute both test against this constant.
     */
    private static final int GPS_TARGET_BIT = 0x0001 << 0;

    private final Coordinate coordinate;
    private final int targetTypes;

    private NearbyMeshRequest(final Builder builder) {
        this.targetTypes = builder.targetTypes;
        this.coordinate = builder.coordinate;
    }

    /**
     * Reads two-element range_x and range_y arrays into a Range: the two range_x values form the
     * first Coordinate and the two range_y values the second, each in array order. Any other
     * length in either array throws JSONException, which execute reports as an UNKNOWN error.
     * Example: range_x [35.1, 35.2] and range_y [139.6, 139.7] give Range(Coordinate(35.1, 35.2),
     * Coordinate(139.6, 139.7)).
     */
    private Range parseRange(JSONObject jsonObject) throws JSONException {
        JSONArray xArray = jsonObject.getJSONArray("range_x");
        JSONArray yArray = jsonObject.getJSONArray("range_y");
        final int rangeXTop = 0;
        final int rangeXBottom = 1;
        int rangeXLength = xArray.length();
        if (rangeXLength != 2 || rangeXLength != yArray.length()) {
            throw new JSONException("invalid format response : " + jsonObject.toString());
        }
        double xTop = xArray.getDouble(rangeXTop);
        double xBottom = xArray.getDouble(rangeXBottom);
        double yTop = yArray.getDouble(rangeXTop);
        double yBottom = yArray.getDouble(rangeXBottom);
        return new Range(new Coordinate(xTop, xBottom),
                new Coordinate(yTop, yBottom));
    }

    /**
     * ページを取得して{@link NearbyMeshRequest.Response} のインスタンスを生成する
     *
     * @param callback 結果を返す {@link Callback}
     */
    @Override
    public void execute(final Callback<NearbyMeshRequest.Response> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }

        final JSONArray json = new JSONArray();

        // Every built request has this bit set, because the builder refuses masks without it, so
        // value carries "gps".
        if ((this.targetTypes & GPS_TARGET_BIT) != 0) {
            json.put("gps");
        }
        JSONObject meta = new JSONObject();
        // A JSONException here is ignored, and the request is sent with whatever fields were
        // added.
        try {
            meta.put("value", json);
            // toPlainString keeps coordinates out of exponent notation: a latitude of 0.00001,
            // which Double.toString renders as 1.0E-5, is sent as "0.000010".
            meta.put("lat", BigDecimal.valueOf(this.coordinate.getLatitude()).toPlainString());
            meta.put("lon", BigDecimal.valueOf(this.coordinate.getLongitude()).toPlainString());
        } catch (JSONException ignore) {
            // ignore
        }


        HttpRequest builder = new HttpRequest.Builder().setType(HttpRequest.RequestType.GPS_META).setParams(meta).build();
        RequestExecutor.getInstance().execute(builder, new ResponseCallback<ApiResponse<JSONObject>>() {
            @Override
            public void onFailure(RequestFailure.Reason reason) {
                Callbacks.notifyError(callback, Callbacks.toRequestError(reason));
            }

            @Override
            public void onComplete(ApiResponse<JSONObject> response) {
                // A server-side failure is passed on as the converted response error without
                // reading the body.
                if (response.getStatus() == ApiResponse.Status.FAIL) {
                    Callbacks.notifyError(callback, Callbacks.toRequestError(response.getError()));
                    return;
                }
                Range searchRange = null;
                Map<Mesh, List<Page>> meshPages = new HashMap<Mesh, List<Page>>();
                try {
                    // The answer's items: the search range under "response", then the meshes.
                    JSONObject body = response.getBody();
                    // Slot 0 gets the body's response value even when it is absent, so the loop
                    // below can treat index 0 as the search range.
                    JSONArray items = new JSONArray().put(body.opt(RESPONSE_KEY));
                    // optJSONArray yields null when value is missing or not an array; in that case
                    // only the range is read and the mesh map stays empty.
                    JSONArray meshes = body.optJSONArray("value");
                    for (int i = 0; meshes != null && i < meshes.length(); i++) {
                        items.put(meshes.get(i));
                    }
                    for (int i = 0; i < items.length(); i++) {
                        Object json = items.opt(i);
                        // Index 0 sets searchRange; when it is not an object, searchRange stays
                        // null, which is reported as an UNKNOWN error.
                        if (i == 0) {
                            if (json instanceof JSONObject) {
                                searchRange = parseRange((JSONObject) json);
                            } else {
                                // 検索範囲の形式が不正な場合は以降の項目を読まない
                                break;
                            }
                            continue;
                        }
                        // Non-object mesh entries are skipped rather than failing the response.
                        if (!(json instanceof JSONObject)) {
                            continue;
                        }
                        JSONObject jsonObject = (JSONObject) json;
                        String meshId = jsonObject.getString("sb_id");
                        Range range = parseRange(jsonObject);
                        // Mesh equality uses the ID only, so a repeated sb_id replaces the pages
                        // of the earlier entry, while the map keeps the earlier Mesh key and its
                        // range.
                        meshPages.put(new Mesh(meshId, range), Callbacks.parsePages(jsonObject.getJSONArray("value")));
                    }
                } catch (JSONException e) {
                    // Any parse error in the range or in a mesh discards everything, including
                    // meshes read so far.
                    searchRange = null;
                }
                // Success depends only on the search range; an empty mesh map is still reported as
                // success.
                if (searchRange != null) {
                    Callbacks.notifySuccess(callback, new Response(searchRange, meshPages));
                } else {
                    Callbacks.notifyError(callback, RequestError.UNKNOWN);
                }
            }
        });
    }

    /**
     * {@link NearbyMeshRequest} のレスポンスを表すクラス
     */
    public final class Response {

        private final Range searchRange;
        private final Map<Mesh, List<Page>> meshPages;

        /**
         * Holds the parsed range and the map built in execute; getMeshPages returns that map as
         * is, not a copy.
         */
        private Response(Range searchRange, Map<Mesh, List<Page>> meshPages) {
            this.searchRange = searchRange;
            this.meshPages = meshPages;
        }

        /**
         * メッシュとポイントのページを取得する
         *
         * @return メッシュとポイント情報のページ
         * @see #getSearchRange()
         */
        public Map<Mesh, List<Page>> getMeshPages() {
            return this.meshPages;
        }

        /**
         * 検索範囲を取得する
         *
         * @return 検索範囲
         * @see #getMeshPages()
         */
        public Range getSearchRange() {
            return this.searchRange;
        }
    }

    /**
     * {@link NearbyMeshRequest} のインスタンスを生成するクラス
     */
    public final static class Builder {

        private Coordinate coordinate;
        private int targetTypes;

        /**
         * インスタンスを生成する
         */
        public Builder() {
        }

        /**
         * {@link NearbyMeshRequest} のインスタンスを生成する
         *
         * @return 生成したインスタンス
         * @throws IllegalArgumentException Gpsの指定、座標が未設定の場合
         */
        public NearbyMeshRequest build() {
            // targetTypes is 0 until setTypes succeeds, so calling build without setTypes fails
            // here.
            if ((this.targetTypes & GPS_TARGET_BIT) == 0) {
                throw new IllegalArgumentException("targetTypes must be selected at least one.");
            }
            if (this.coordinate == null) {
                throw new IllegalArgumentException("coordinate must be set.");
            }

            return new NearbyMeshRequest(this);
        }

        /**
         * 座標を指定する
         *
         * @param coordinate リクエスト対象の座標
         * @return インスタンス自身
         * @see #build()
         * @see NearbyMeshRequest.Response#getSearchRange()
         */
        public Builder setCoordinate(Coordinate coordinate) {
            if (coordinate == null) {
                throw new IllegalArgumentException("coordinate must not be null.");
            }
            this.coordinate = coordinate;
            return this;
        }

        /**
         * ポイントの種別を設定する。最低1つの選択が必要
         *
         * @param targetTypes 探索対象（下記に選択可能種別一覧）
         * @return インスタンス自身
         * @see #TARGET_GPS
         * @see #build()
         */
        public Builder setTypes(int targetTypes) {
            // Bits other than GPS are stored, but only the GPS bit affects the request body.
            if ((targetTypes & GPS_TARGET_BIT) == 0) {
                throw new IllegalArgumentException("targetTypes must be selected at least one.");
            }
            this.targetTypes = targetTypes;
            return this;
        }
    }
}
