package com.zalrotix.api.internal.util;

import android.util.Base64;

import com.zalrotix.api.internal.http.EntryList;
import com.zalrotix.api.internal.http.SessionController;
import com.zalrotix.api.internal.network.RequestExecutor;
import com.zalrotix.api.internal.network.RequestFailure;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the "entry" list of a server answer: each entry's content is inline ("content") or at a
 * URL ("url"), Base64-encoded.
 */
public final class EntryDecoder {

    /**
     * Receives each entry, or the failure to get it; called exactly once per entry.
     */
    public interface Listener {
        void onEntry(EntryList.Entry entry, JSONObject entryJson);

        void onFailure(RequestFailure.Reason reason);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private EntryDecoder() {
    }

    /**
     * Hands every entry of the array to the listener, downloading those given by URL.
     */
    public static void decodeAll(JSONArray entries, final Listener listener) {
        for (int i = 0; i < entries.length(); i++) {
            final JSONObject json = entries.optJSONObject(i);
            if (json == null) {
                listener.onFailure(RequestFailure.Reason.SERVER);
                continue;
            }
            final String md5 = json.optString("md5");
            if (json.has("content")) {
                listener.onEntry(new EntryList.Entry(json.optString("content"), md5), json);
                continue;
            }
            final String url = json.optString("url", null);
            if (url == null) {
                listener.onFailure(RequestFailure.Reason.SERVER);
                continue;
            }
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String content;
                    try {
                        content = RequestExecutor.download(url);
                    } catch (IOException e) {
                        listener.onFailure(RequestFailure.Reason.NETWORK);
                        return;
                    }
                    listener.onEntry(new EntryList.Entry(content, md5), json);
                }
            });
        }
    }

    /**
     * Decodes an entry's Base64 content to text.
     *
     * @param content The content.
     * @param state The session the entry belongs to.
     * @return The text, or null when the content is missing or not Base64.
     */
    public static String decode(String content, SessionController.State state) {
        if (content == null) {
            return null;
        }
        try {
            return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
