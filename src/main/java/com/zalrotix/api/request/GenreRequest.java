/*
 * Asks the server which pages exist for each requested genre and point type, and returns them
 * grouped by genre. The Builder accumulates a bit mask of target types per genre. execute turns
 * every set bit into a {type, sb_id} JSON entry, sends the entries as a GENRE_META request through
 * RequestExecutor, then matches each response item back to a requested genre by its ID. The
 * callback gets either an error or a map holding every requested genre, with an empty list for
 * genres the server returned nothing for.
 */
package com.zalrotix.api.request;

import android.util.Pair;
import android.util.SparseArray;

import com.zalrotix.api.internal.http.ApiResponse;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.internal.network.RequestExecutor;
import com.zalrotix.api.internal.network.RequestFailure;
import com.zalrotix.api.internal.network.ResponseCallback;
import com.zalrotix.api.group.Genre;
import com.zalrotix.api.group.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定されたジャンルのポイント種別ごとのページ ({@link com.zalrotix.api.group.Page}) を取得するリクエストを構成するクラス
 */
public final class GenreRequest implements Request<Map<Genre, List<Page>>> {

    /**
     * GPSを選択する
     *
     * @see Builder#addGenre(Genre, int)
     * @see Builder#addGenres(List)
     */
    public static final int TARGET_GPS = 0x0001 << 0;

    /**
     * WiFiを選択する
     *
     * @see Builder#addGenre(Genre, int)
     * @see Builder#addGenres(List)
     */
    public static final int TARGET_WIFI = 0x0001 << 1;

    /**
     * iBeaconを選択する
     *
     * @see Builder#addGenre(Genre, int)
     * @see Builder#addGenres(List)
     */
    public static final int TARGET_IBEACON = 0x0001 << 2;

    /**
     * ubeaconを選択する
     *
     * @see Builder#addGenre(Genre, int)
     * @see Builder#addGenres(List)
     */
    public static final int TARGET_UBIQUITOUS = 0x0001 << 3;

    /**
     * TrackRを選択する
     *
     * @see Builder#addGenre(Genre, int)
     * @see Builder#addGenres(List)
     */
    public static final int TARGET_TRACKR = 0x0001 << 4;

    /**
     * Union of the five target bits; addGenre requires a mask to share at least one bit with it.
     */
    private static final int TARGET_TYPES_MASK = TARGET_GPS | TARGET_WIFI | TARGET_IBEACON | TARGET_UBIQUITOUS | TARGET_TRACKR;
    /**
     * Maps each target bit to the type name sent to the server; it is also the only list of bits
     * that addTargetTypeEntries checks.
     */
    private static final SparseArray<String> targetNames = new SparseArray<String>();

    static {
        targetNames.put(TARGET_GPS, "gps");
        targetNames.put(TARGET_WIFI, "wifi");
        targetNames.put(TARGET_IBEACON, "ibeacon");
        targetNames.put(TARGET_UBIQUITOUS, "ubeacon");
        targetNames.put(TARGET_TRACKR, "trackr");
    }

    /**
     * Target bit mask per genre; lookups here go through Genre's own equals and hashCode.
     */
    private final Map<Genre, Integer> genreTargets;

    private GenreRequest(final Builder builder) {
        // Holds a copy of the builder's map, so genres added to the builder after build()
        // do not reach this request.
        genreTargets = new HashMap<Genre, Integer>(builder.genreTargets);
    }

    /**
     * Appends one JSON entry per known target bit set in targetTypes, each pairing the type name
     * with the genre ID. SparseArray iterates keys in ascending order, so entries come out as gps,
     * wifi, ibeacon, ubeacon, trackr; bits outside targetNames add nothing. Example: targetTypes 5
     * (TARGET_GPS | TARGET_IBEACON) appends {"type":"gps"} and {"type":"ibeacon"}, both with the
     * genre's sb_id.
     */
    private void addTargetTypeEntries(int targetTypes, JSONArray out, Genre genre) throws JSONException {
        int targetTypesLength = targetNames.size();
        for (int i = 0; i < targetTypesLength; i++) {
            int type = targetNames.keyAt(i);
            if ((targetTypes & type) == 0) {
                continue;
            }
            JSONObject jsonItem = new JSONObject()
                    .put("type", targetNames.get(type))
                    .put("sb_id", genre.getId());
            out.put(jsonItem);
        }
    }

    /**
     * ページを取得して{@link Map} のインスタンスを生成する
     *
     * @param callback 結果を返す {@link Callback}
     */
    @Override
    public void execute(final Callback<Map<Genre, List<Page>>> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }
        final JSONObject meta = new JSONObject();
        final JSONArray valueArray = new JSONArray();
        // A JSONException here is swallowed, so the request is still sent, possibly with an
        // incomplete value array.
        try {
            for (Map.Entry<Genre, Integer> target : genreTargets.entrySet()) {
                addTargetTypeEntries(target.getValue(), valueArray, target.getKey());
            }
            meta.put("value", valueArray);
        } catch (JSONException ignore) {
            // ignore.
        }
        HttpRequest builder = new HttpRequest.Builder()
                .setType(HttpRequest.RequestType.GENRE_META)
                .setParams(meta)
                .build();
        RequestExecutor.getInstance().execute(builder, new ResponseCallback<ApiResponse<JSONObject>>() {
            @Override
            public void onFailure(RequestFailure.Reason reason) {
                Callbacks.notifyError(callback, Callbacks.toRequestError(reason));
            }

            @Override
            public void onComplete(ApiResponse<JSONObject> response) {
                // A server-side failure is reported with the error converted from the response,
                // and no parsing is attempted.
                if (response.getStatus() == ApiResponse.Status.FAIL) {
                    Callbacks.notifyError(callback, Callbacks.toRequestError(response.getError()));
                    return;
                }
                Map<Genre, List<Page>> out = new HashMap<Genre, List<Page>>();
                try {
                    JSONArray responseItems = response.getBody().getJSONArray("value");
                    for (int i = 0; i < responseItems.length(); i++) {
                        Object json = responseItems.get(i);
                        if (!(json instanceof JSONObject)) {
                            continue;
                        }
                        JSONObject jsonObject = (JSONObject) json;
                        // A missing sb_id throws JSONException, which turns the whole response
                        // into an UNKNOWN error.
                        String genreId = jsonObject.getString("sb_id");

                        Map.Entry<Genre, Integer> genreTarget = null;
                        // Linear scan comparing the returned sb_id with each requested genre's ID;
                        // items for genres that were not requested are skipped.
                        for (Map.Entry<Genre, Integer> entry : genreTargets.entrySet()) {
                            if (entry.getKey().getId().equals(genreId)) {
                                genreTarget = entry;
                                break;
                            }
                        }
                        if (genreTarget == null) {
                            continue;
                        }
                        List<Page> pages = Callbacks.parsePages(jsonObject.getJSONArray("value"));
                        // A genre can appear in more than one response item, so pages from later
                        // items are appended to the list already stored for it.
                        if (out.containsKey(genreTarget.getKey())) {
                            out.get(genreTarget.getKey()).addAll(pages);
                        } else {
                            out.put(genreTarget.getKey(), pages);
                        }
                    }
                    // Gives every requested genre that is absent from the response an empty list,
                    // so callers can look up any genre they added. Example: three genres requested
                    // and pages returned for only one leaves the other two mapped to new empty
                    // lists.
                    if (out.size() != genreTargets.size()) {
                        List<Genre> requestedGenres = new ArrayList<Genre>(genreTargets.keySet());
                        requestedGenres.removeAll(out.keySet());
                        for (Genre requestedGenre : requestedGenres) {
                            out.put(requestedGenre, new ArrayList<Page>());
                        }
                    }
                } catch (JSONException e) {
                    // Partial results are dropped; the callback gets only the error.
                    Callbacks.notifyError(callback, RequestError.UNKNOWN);
                    return;
                }
                Callbacks.notifySuccess(callback, out);
            }
        });
    }

    /**
     * {@link GenreRequest} のインスタンスを生成するクラス
     */
    public final static class Builder {
        /**
         * Genre to accumulated target mask; build copies it, so this map stays owned by the
         * builder.
         */
        private Map<Genre, Integer> genreTargets = new HashMap<Genre, Integer>();

        /**
         * インスタンスを生成する
         */
        public Builder() {
        }

        /**
         * ジャンルとターゲット種別を追加する
         *
         * @param genre         ジャンル
         * @param targetBitMask ターゲット種別
         * @return インスタンス自身
         * @see #TARGET_GPS
         * @see #TARGET_WIFI
         * @see #TARGET_IBEACON
         * @see #TARGET_UBIQUITOUS
         * @see #TARGET_TRACKR
         */
        public Builder addGenre(Genre genre, int targetBitMask) {
            if (genre == null) {
                throw new IllegalArgumentException("genre must not be null.");
            }

            int currentTargetBitMask = targetBitMask;

            // Rejects a mask without any known target bit, e.g. 0 or 0x20; a mask with at least
            // one known bit is stored whole, unknown bits included.
            if ((currentTargetBitMask & TARGET_TYPES_MASK) == 0) {
                throw new IllegalArgumentException("targetTypes must be selected at least one.");
            }
            // Adding a genre again ORs the new bits into the stored mask rather than replacing it:
            // TARGET_GPS followed by TARGET_WIFI leaves 3.
            Integer existBitMask = genreTargets.get(genre);
            if (existBitMask != null) {
                currentTargetBitMask |= existBitMask;
                genreTargets.put(genre, currentTargetBitMask);
            } else {
                genreTargets.put(genre, currentTargetBitMask);
            }
            return this;
        }

        /**
         * ジャンルとターゲット種別のセットを複数追加する
         *
         * @param genres ジャンルとターゲット種別のセット
         * @return インスタンス自身
         */
        public Builder addGenres(List<Pair<Genre, Integer>> genres) {
            if (genres == null) {
                throw new IllegalArgumentException("genres must not be null.");
            }

            // index counts the pairs added successfully, so it names the position of the pair that
            // failed.
            int index = 0;
            try {
                for (Pair<Genre, Integer> g : genres) {
                    // A null mask becomes 0, which addGenre rejects, and a null genre is rejected
                    // as well. Pairs before the failing one remain in the builder.
                    addGenre(g.first, g.second != null ? g.second : 0);
                    index++;
                }
                return this;
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(e.getMessage() + " index:" + index);
            }
        }


        /**
         * {@link GenreRequest} のインスタンスを生成する
         *
         * @return 生成したインスタンス
         * @throws IllegalArgumentException ジャンルがひとつも存在しない場合
         */
        public GenreRequest build() {
            // Each stored mask holds at least one known bit, so requiring one genre guarantees the
            // request carries at least one entry.
            if (genreTargets.isEmpty()) {
                throw new IllegalArgumentException("genre must set at least one.");
            }

            return new GenreRequest(this);
        }
    }
}
