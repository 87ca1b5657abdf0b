package com.zalrotix.api.internal.util;

import com.zalrotix.api.internal.network.RequestFailure;
import com.zalrotix.api.internal.network.PointTypeRequest;
import com.zalrotix.api.group.Page;
import com.zalrotix.api.group.PointType;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports request results to the app's {@link Callback}.
 */
public final class Callbacks {

    private Callbacks() {
    }

    public static <T> void notifySuccess(Callback<T> callback, T result) {
        callback.onComplete(result);
    }

    public static <T> void notifyError(Callback<T> callback, RequestError error) {
        callback.onError(error);
    }

    /**
     * Maps a failure reason to the app-facing error.
     */
    public static RequestError toRequestError(RequestFailure.Reason reason) {
        if (reason == null) {
            return RequestError.UNKNOWN;
        }
        switch (reason) {
            case INVALID_REQUEST:
                return RequestError.INVALID_REQUEST;
            case NETWORK:
                return RequestError.NETWORK_ERROR;
            case AUTHENTICATION:
                return RequestError.AUTHENTICATION_FAILED;
            case SERVER:
                return RequestError.SERVER_ERROR;
            default:
                return RequestError.UNKNOWN;
        }
    }

    /**
     * Reads the pages of an answer: objects with "page" (id), "type" (point type name), "size" and "md5".
     * Pages of an unknown point type are skipped.
     *
     * @throws JSONException when an entry is no object or has no id or type.
     */
    public static List<Page> parsePages(JSONArray pages) throws JSONException {
        List<Page> out = new ArrayList<>();
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.getJSONObject(i);
            PointType type = PointTypeRequest.toPointType(page.getString("type"));
            if (type != null) {
                out.add(new Page(page.getString("page"), page.optInt("size"), page.optString("md5", null), type));
            }
        }
        return out;
    }
}
