/*
 * Fetches the points contained in a set of pages and returns them keyed by page. The Builder
 * gathers pages in a HashSet. execute turns each page into a {type, page} JSON entry using its
 * point type's name. The query and the page list are then handed to a version 2 PointTypeRequest,
 * which delivers the result to the callback.
 */
package com.zalrotix.api.request;

import com.zalrotix.api.GeoPoint;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.internal.network.PointTypeRequest;
import com.zalrotix.api.group.Page;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ポイントが存在するページに含まれるポイント情報を取得するリクエストを扱うクラス
 */
public final class PageRequest implements Request<Map<Page, List<GeoPoint>>> {

    private final List<Page> pages;

    private PageRequest(final Builder builder) {
        // Copies the builder's set into a list, so later builder changes do not affect this
        // request; the order follows the HashSet's iteration, not the order pages were added.
        this.pages = new ArrayList<Page>(builder.pages);
    }

    /**
     * ページを取得して{@link Map} のインスタンスを生成する
     *
     * @param callback 結果を返す {@link Callback}
     */
    @Override
    public void execute(final Callback<Map<Page, List<GeoPoint>>> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }

        JSONObject queryJson = new JSONObject();
        JSONArray metaJson = new JSONArray();
        try {
            for (Page page : pages) {
                JSONObject pageJson = new JSONObject();
                String type = PointTypeRequest.toTypeName(page.getPointType());
                // A page whose point type has no name ends the request with INVALID_REQUEST before
                // anything is sent, even when earlier pages were valid.
                if (type == null) {
                    Callbacks.notifyError(callback, RequestError.INVALID_REQUEST);
                    return;
                }
                pageJson.put("type", type);
                pageJson.put("page", page.getId());
                metaJson.put(pageJson);
            }
            queryJson.put("value", metaJson);
        } catch (JSONException ignore) {
            // ignore
        }

        // Reached only when every page mapped to a type name; PointTypeRequest receives both the
        // pages and the query built from them.
        new PointTypeRequest(this.pages, PointTypeRequest.Version.V2, queryJson).execute(callback);
    }

    /**
     * {@link PageRequest} のインスタンスを生成するクラス
     */
    public final static class Builder {

        /**
         * Page equality is by ID, so adding two pages with the same ID keeps only the first one
         * added.
         */
        private Set<Page> pages = new HashSet<Page>();

        /**
         * インスタンスを生成する
         */
        public Builder() {
        }

        /**
         * ポイントが存在するページの情報を追加する
         *
         * @param page ページ情報
         * @return インスタンス自身
         */
        public Builder addPage(Page page) {
            if (page == null) {
                throw new IllegalArgumentException("page must not be null.");
            }
            this.pages.add(page);
            return this;
        }

        /**
         * ポイントが存在するページの情報のリストを追加する
         *
         * @param pages ページ情報のリスト
         * @return インスタンス自身
         */
        public Builder addPages(List<Page> pages) {
            if (pages == null) {
                throw new IllegalArgumentException("pages must not be null.");
            }
            // Elements are added to the set one by one, and duplicates by ID are dropped the same
            // way as in addPage.
            this.pages.addAll(pages);
            return this;
        }

        /**
         * {@link PageRequest} のインスタンスを生成する
         *
         * @return 生成したインスタンス
         * @throws IllegalArgumentException ページがひとつも存在しない場合
         */
        public PageRequest build() {
            if (this.pages.isEmpty()) {
                throw new IllegalArgumentException("pages must set at least one.");
            }

            return new PageRequest(this);
        }
    }
}
