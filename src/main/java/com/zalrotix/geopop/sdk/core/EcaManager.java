/*
 * Loads ECA rules from "eca.json" and the user's profile from preferences, then picks and applies
 * the rules matching a place, a trigger and that profile. An applied rule stores a local push per
 * action and hands it to the context when the context is a GeopopListener. checkUndelivered
 * re-sends stored pushes whose send time is still ahead. sendSegments posts the stored segment
 * together with the uid.
 */
package com.zalrotix.geopop.sdk.core;

import android.content.Context;

import com.zalrotix.geopop.sdk.db.NotificationDao;
import com.zalrotix.geopop.sdk.model.UserNotification;
import com.zalrotix.geopop.sdk.model.placekind.PlaceKind;
import com.zalrotix.geopop.sdk.util.SdkPreferences;
import com.zalrotix.geopop.sdk.util.UidProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ECA (event, condition, action) engine. Rules come from "eca.json":
 * {"rules":[{"id", "place" (a PlaceKind key), "trigger" (CHECK_IN/CHECK_OUT, optional),
 * "profile" (answers the user's profile must have, optional), "actions":[{"id", "title",
 * "message", "url", "content", "content_type", "icon", "delay" (seconds)}]}]}.
 * An applied rule stores one local push per action and hands it to the {@link GeopopListener}.
 */
public class EcaManager {

    /**
     * context must be set before init. rules and profile stay null until they are loaded, and
     * selectRuleIds and applyRuleIds read rules directly, so init or storeRules must run first.
     */
    private Context context;
    private JSONArray rules;
    private JSONObject profile;

    public void setContext(Context context) {
        this.context = context;
    }

    /** Loads the stored rules and profile once. */
    public void init() {
        // Only state that is missing is loaded. To reload, call storeRules or storeProfile
        // directly.
        if (rules == null) {
            storeRules();
        }
        if (profile == null) {
            storeProfile();
        }
    }

    /** (Re)loads the rules from "eca.json". */
    public void storeRules() {
        // rules are reset before reading, so a missing or unreadable file leaves no rules rather
        // than the old ones.
        rules = new JSONArray();
        File file = new File(context.getFilesDir(), "eca.json");
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file length. The loop stops at end of stream or when the
            // buffer is full, and only the bytes actually read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            // A file without a "rules" array keeps the empty array.
            JSONArray loaded = new JSONObject(new String(bytes, 0, off, StandardCharsets.UTF_8)).optJSONArray("rules");
            if (loaded != null) {
                rules = loaded;
            }
        } catch (IOException | JSONException e) {
            log("eca.json unreadable: " + e.getMessage());
        }
    }

    /** (Re)loads the user's profile stored by the profile update. */
    public void storeProfile() {
        // A profile that is missing or will not parse leaves an empty profile, which fails any
        // rule with profile conditions.
        profile = new JSONObject();
        String stored = new SdkPreferences(context).preferences.getString("profile", null);
        if (stored != null) {
            try {
                profile = new JSONObject(stored);
            } catch (JSONException e) {
                log("profile unreadable: " + e.getMessage());
            }
        }
    }

    /**
     * @return The ids of the rules for this place and trigger whose profile conditions hold.
     */
    public ArrayList<Integer> selectRuleIds(PlaceKind placeKind, String trigger) {
        ArrayList<Integer> ids = new ArrayList<>();
        if (placeKind == null) {
            return ids;
        }
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            // Rules are matched by string equality of the "place" value with the place kind's key.
            if (rule == null || !placeKind.getKey().equals(rule.optString("place"))) {
                continue;
            }
            String ruleTrigger = rule.optString("trigger", null);
            // A rule without a trigger matches both check-in and check-out.
            if (ruleTrigger != null && !ruleTrigger.equals(trigger)) {
                continue;
            }
            if (matchesProfile(rule.optJSONObject("profile"))) {
                // A rule without an id is listed as 0.
                ids.add(rule.optInt("id"));
            }
        }
        return ids;
    }

    private boolean matchesProfile(JSONObject conditions) {
        if (conditions == null) {
            return true;
        }
        Iterator<String> keys = conditions.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are compared as strings, and a key missing from the profile gives null, which
            // never matches. For example, conditions {"gender":"f"} against profile {"gender":"m"}
            // fail, and an empty conditions object passes.
            if (!conditions.optString(key).equals(profile.optString(key, null))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the rules: stores a local push per action and hands it on. Null applies nothing.
     */
    public void applyRuleIds(List<Integer> ruleIds) {
        if (ruleIds == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            // Every rule whose id is in the list is applied, so two rules sharing an id are both
            // applied.
            if (rule == null || !ruleIds.contains(rule.optInt("id"))) {
                continue;
            }
            JSONArray actions = rule.optJSONArray("actions");
            for (int a = 0; actions != null && a < actions.length(); a++) {
                JSONObject action = actions.optJSONObject(a);
                if (action == null) {
                    continue;
                }
                UserNotification n = new UserNotification();
                n.type = "localpush";
                n.ruleId = rule.optLong("id");
                n.actionId = action.optLong("id");
                // The notification id equals the action id.
                n.notificationId = action.optLong("id");
                n.title = action.optString("title", null);
                n.message = action.optString("message", null);
                n.url = action.optString("url", null);
                n.content = action.optString("content", null);
                n.contentType = action.optString("content_type", null);
                n.icon = action.optString("icon", null);
                n.created = now;
                // delay is in seconds. A delay of 30 gives now plus 30000 ms, and a missing delay
                // gives now.
                n.sendTime = now + action.optLong("delay") * 1000L;
                // The push is stored before it is handed on, which lets checkUndelivered find it
                // later.
                NotificationDao.insert(context, n);
                sendLocalPush(n);
            }
        }
    }

    /** Hands on again the stored local pushes that are still due (their alarms are lost on reboot). */
    public void checkUndelivered() {
        long now = System.currentTimeMillis();
        for (UserNotification n : NotificationDao.getAll(context)) {
            // Only local pushes whose send time is strictly after now are handed on again. Those
            // already past it are skipped.
            if ("localpush".equals(n.getType()) && n.getSendTime() > now) {
                sendLocalPush(n);
            }
        }
    }

    /** Sends the stored segments with the user's uid; on success stores the uid. */
    public void sendSegments() {
        SdkPreferences prefs = new SdkPreferences(context);
        String uid = UidProvider.getUid();
        // Without a uid, nothing is posted and the stored uid is left as it is.
        if (uid == null) {
            log("segments not sent: no uid");
            return;
        }
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            // A missing segment is sent as an empty string.
            body.put("segment", prefs.preferences.getString("segment", ""));
            connection = (HttpURLConnection) new URL(SdkPreferences.getApiUrl(context) + "segments").openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The uid is stored only after a 2xx response, so a failed post leaves the previous
            // uid in place.
            if (connection.getResponseCode() / 100 == 2) {
                prefs.preferences.edit().putString("uid", uid).apply();
            } else {
                log("segments not sent: HTTP " + connection.getResponseCode());
            }
        } catch (IOException | JSONException e) {
            log("segments not sent: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void sendLocalPush(UserNotification n) {
        // When the context is not a GeopopListener, the push is stored but not handed on.
        if (context instanceof GeopopListener) {
            ((GeopopListener<UserNotification>) context).sendLocalPush(n);
        }
    }

    @SuppressWarnings("unchecked")
    private void log(String message) {
        // When the context is not a GeopopListener, log messages are dropped.
        if (context instanceof GeopopListener) {
            ((GeopopListener<UserNotification>) context).log(message);
        }
    }
}
