/*
 * Sends a point query for a set of pages to the V1 or V2 point endpoint and turns the answer into
 * points grouped by page. execute builds the HttpRequest and hands it to RequestExecutor. Its
 * callback starts with an empty list for every requested page, matches each returned value to a
 * page by id and parses that value's points according to the page's point type. Transport failures
 * and FAIL answers are mapped through Callbacks, and malformed JSON reports UNKNOWN. toTypeName
 * and toPointType translate between point types and the server's type names.
 */
package com.zalrotix.api.internal.network;

import com.zalrotix.api.GeoPoint;
import com.zalrotix.api.GpsPoint;
import com.zalrotix.api.IBeaconPoint;
import com.zalrotix.api.WifiPoint;
import com.zalrotix.api.internal.http.ApiResponse;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.group.Page;
import com.zalrotix.api.group.PointType;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the points of pages: the query goes to the point endpoint of its version; the answer's "value" holds one
 * object per page ("page" id, "points" array), read as the page's point type.
 */
public final class PointTypeRequest {

    /** The point endpoint versions. */
    public enum Version {
        V1(HttpRequest.RequestType.POINT_META),
        V2(HttpRequest.RequestType.POINT_META_V2);

        /**
         * The endpoint that requests of this version are sent to.
         */
        final HttpRequest.RequestType type;

        Version(HttpRequest.RequestType type) {
            this.type = type;
        }
    }

    private final List<Page> pages;
    private final Version version;
    /**
     * Sent unchanged as the request parameters.
     */
    private final JSONObject query;

    public PointTypeRequest(List<Page> pages, Version version, JSONObject query) {
        this.pages = pages;
        this.version = version;
        this.query = query;
    }

    /**
     * @return The type name the server uses, or null for none.
     */
    public static String toTypeName(PointType type) {
        if (type == null) {
            return null;
        }
        // UBIQUITOUS maps to the name "ubeacon"; any type not listed has no server name.
        switch (type) {
            case GPS:
                return "gps";
            case WIFI:
                return "wifi";
            case IBEACON:
                return "ibeacon";
            case UBIQUITOUS:
                return "ubeacon";
            case TRACKR:
                return "trackr";
            default:
                return null;
        }
    }

    /**
     * @return The point type of a server type name, or null for an unknown one.
     */
    public static PointType toPointType(String name) {
        // Searches all point types in turn and compares their server names, so toPointType("wifi")
        // returns WIFI, and a null or unknown name returns null.
        for (PointType type : PointType.values()) {
            if (type != null && toTypeName(type) != null && toTypeName(type).equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Sends the query; every requested page is a key of the result (no points when the answer has none for it).
     */
    public void execute(final Callback<Map<Page, List<GeoPoint>>> callback) {
        // The request carries no session state; only the version's endpoint and the query are set.
        HttpRequest request = new HttpRequest.Builder().setType(version.type).setParams(query).build();
        RequestExecutor.getInstance().execute(request, new ResponseCallback<ApiResponse<JSONObject>>() {
            @Override
            public void onComplete(ApiResponse<JSONObject> response) {
                if (response.getStatus() == ApiResponse.Status.FAIL) {
                    Callbacks.notifyError(callback, Callbacks.toRequestError(response.getError()));
                    return;
                }
                // Filling every list first keeps out.get(page) non-null for any matched page
                // below.
                Map<Page, List<GeoPoint>> out = new HashMap<>();
                for (Page page : pages) {
                    out.put(page, new ArrayList<GeoPoint>());
                }
                try {
                    // A missing or non-array "value" leaves every list empty and still reports
                    // success.
                    JSONArray values = response.getBody().optJSONArray("value");
                    for (int i = 0; values != null && i < values.length(); i++) {
                        JSONObject value = values.getJSONObject(i);
                        // A missing "page" field throws JSONException and fails the whole answer,
                        // while an id that is not among the requested pages only skips that value.
                        Page page = find(value.getString("page"));
                        JSONArray points = value.optJSONArray("points");
                        if (page == null || points == null) {
                            continue;
                        }
                        for (int j = 0; j < points.length(); j++) {
                            // Points of GPS, Wi-Fi and iBeacon pages are parsed; other point types
                            // yield null and are dropped.
                            GeoPoint point = parsePoint(page.getPointType(), points.getJSONObject(j));
                            if (point != null) {
                                out.get(page).add(point);
                            }
                        }
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    // Any malformed value or point discards the whole answer, including points
                    // already parsed, and reports UNKNOWN; an IllegalArgumentException raised
                    // while parsing is reported the same way.
                    Callbacks.notifyError(callback, RequestError.UNKNOWN);
                    return;
                }
                Callbacks.notifySuccess(callback, out);
            }

            @Override
            public void onFailure(RequestFailure.Reason reason) {
                Callbacks.notifyError(callback, Callbacks.toRequestError(reason));
            }
        });
    }

    private Page find(String id) {
        for (Page page : pages) {
            // Returns the first requested page whose id equals the value's page id, or null if
            // none matches.
            if (page.getId().equals(id)) {
                return page;
            }
        }
        return null;
    }

    /** Reads one point ("id", "name", "lat", "lon" and the fields of its type); null for other types. */
    public static GeoPoint parsePoint(PointType type, JSONObject json) throws JSONException {
        // Type-specific fields are required and throw JSONException when absent; a null type makes
        // the switch throw NullPointerException.
        switch (type) {
            case GPS:
                return fill(new GpsPoint.Builder().setRadius(json.getInt("radius")), json).build();
            case WIFI:
                return fill(new WifiPoint.Builder().setSsid(json.getString("ssid")).setBssid(json.getString("bssid")),
                        json).build();
            case IBEACON:
                return fill(new IBeaconPoint.Builder().setUuid(json.getString("uuid")).setMajor(json.getInt("major"))
                        .setMinor(json.getInt("minor")), json).build();
            default:
                return null;
        }
    }

    private static <T extends GeoPoint, B extends GeoPoint.Builder<T, B>> B fill(B builder, JSONObject json)
            throws JSONException {
        // id is required; a missing name becomes an empty string, and a missing lat or lon becomes
        // 0.
        return builder.setId(json.getLong("id")).setName(json.optString("name"))
                .setLatitude(json.optDouble("lat", 0)).setLongitude(json.optDouble("lon", 0));
    }
}
