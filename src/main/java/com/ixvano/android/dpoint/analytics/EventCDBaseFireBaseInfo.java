/*
 * Keeps a per-event map of analytics custom parameters, persisted as JSON in shared preferences,
 * and turns one incoming custom dimension into a full parameter list when its value changes. The
 * constructor runs init, which caches the subclass's dimension names and makes the preference key
 * unique to the event. applyDimension calls updateParameter, which loads the map from memory, then
 * from preferences, then from the subclass defaults. It replaces the value and mirrors it to the
 * name index, saves the map and returns every parameter, which are then set on the event.
 */
package com.ixvano.android.dpoint.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.CustomParameterData;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class EventCDBaseFireBaseInfo extends FireBaseAnalyticsInfo {
    @VisibleForTesting
    private final String prefsName = "event_CD";
    private String prefsKey = "prefs_custom_parameter_list_of_";
    private HashMap<Integer, String> defaultNames = null;

    /**
     * Cached map, null until the first load or save; after that, reads no longer touch
     * preferences.
     */
    private HashMap<Integer, CustomParameterData> parameters = null;

    public EventCDBaseFireBaseInfo(String eventName) {
        super(eventName);
        init();
    }

    /**
     * On first use the defaults are built and persisted right away, so later calls find a stored
     * map.
     */
    private HashMap<Integer, CustomParameterData> loadParameters() {
        HashMap<Integer, CustomParameterData> p  = readSavedParameters();
        if (p == null) {
            p = createDefaultParameters();
            saveParameters(p);
        }
        if (parameters == null) {
            parameters = p;
        }
        return p;
    }

    /**
     * Gson returns null for a null JSON string, so a missing preference entry reaches
     * loadParameters as null and triggers the defaults.
     */
    private HashMap<Integer, CustomParameterData> readSavedParameters() {
        HashMap<Integer, CustomParameterData> p = parameters;
        if(parameters == null) {
            // All subclasses share the event_CD file; only the key, suffixed with the event name,
            // separates them.
            String jsonData = DocomoApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(this.prefsKey, null);
            p = new Gson().fromJson(jsonData, new TypeToken<HashMap<Integer, CustomParameterData>>(){}.getType());
        }
        return p;
    }

    private void init() {
        // This runs inside the superclass constructor, before subclass field initializers, so
        // getDimensionNames implementations must not depend on their own fields.
        this.defaultNames = getDimensionNames();
        // Each event keeps its parameters under its own preference key.
        this.prefsKey += getEventName();
    }

    @NonNull
    protected abstract HashMap<Integer, String> getDimensionNames();

    /**
     * The cache is replaced before the asynchronous apply write, so later reads in this process
     * see the new map even if the disk write is still pending.
     */
    private void saveParameters(HashMap<Integer, CustomParameterData> value) {
        parameters = value;
        Gson gson = new Gson();
        String  json = gson.toJson(value);
        DocomoApplication.getInstance().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit().putString(prefsKey, json).apply();
    }

    /**
     * Returns null when the key's value index has no slot, when the new value equals the stored
     * one, or when the key ignores that value. Objects.equals treats null and null as equal.
     * Otherwise it returns every parameter, not only the changed one. For example, if the stored
     * value is "ON" and "OFF" arrives, the slot becomes "OFF", and a present name-index entry also
     * gets "OFF".
     */
    protected List<CustomParameterData> updateParameter(@NonNull CustomDimensionData customDimensionData) {
        CustomDimensionKey key = CustomDimensionKey.fromIndex(customDimensionData.index);
        HashMap<Integer, CustomParameterData> p = loadParameters();
        int valueKey = key.getValueIndex();
        CustomParameterData current = p.get(valueKey);
        if (current == null) {
            return null;
        }
        String newValue = customDimensionData.value;
        if (Objects.equals(current.value, newValue) || key.isIgnoredValue(newValue)) {
            return null;
        }
        CustomParameterData update =  new CustomParameterData(current.name, newValue);
        p.put(valueKey, update);

        int nameKey = key.getNameIndex();

        if (p.containsKey(nameKey)) {
            // The name-index entry takes the key's own name as its parameter name.
            CustomParameterData nameData = new CustomParameterData(key.getName(), newValue);
            p.put(nameKey, nameData);
        }
        saveParameters(p);

        // The result is a copy, so callers cannot alter the cached map through it.
        return new ArrayList<>(p.values());
    }

    public HashMap<Integer, CustomParameterData> createDefaultParameters() {
        // Every default starts with a null value, so the first real value always counts as a
        // change.
        HashMap<Integer, CustomParameterData> p = new LinkedHashMap<>();
        if (defaultNames == null) {
            defaultNames = getDimensionNames();
        }
        for (Map.Entry<Integer, String> entry : defaultNames.entrySet()) {
            p.put(entry.getKey(), new CustomParameterData(entry.getValue(), null));
        }
        return p;
    }

    protected boolean applyDimension(@NonNull CustomDimensionData customDimensionData) {
        List<CustomParameterData> updateParameterList = updateParameter(customDimensionData);
        // CollectionUtils.isEmpty treats null as empty, which covers every no-change case returned
        // by updateParameter.
        if (CollectionUtils.isEmpty(updateParameterList)) {
            return false;
        }
        setCustomParameters(updateParameterList);
        return true;
    }



}
