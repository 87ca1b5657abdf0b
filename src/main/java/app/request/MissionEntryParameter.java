/*
 * Wraps one entry date-time string, stored unchanged at construction, in a flat object
 * {"entryDateTime": value}, with no requestKind or inputData wrapper. toJsonString returns that
 * text, or null if building failed.
 */
package app.request;

import app.mission.Logger;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

public class MissionEntryParameter {

    private static final String TAG = MissionEntryParameter.class.getSimpleName();

    private final String entryDateTime;

    public MissionEntryParameter(String datetime){
        this.entryDateTime = datetime;
    }

    private JsonObject buildJson(){

        JsonObject jsonObject = new JsonObject();
        try {
            // A null datetime is written as JSON null rather than left out.
            jsonObject.addProperty("entryDateTime", entryDateTime);
        } catch (JsonIOException e) {
            Logger.logWarn(TAG, "JsonIOException: " + e);
            return null;
        } catch (Exception e) {
            Logger.logWarn(TAG, "Exception: " + e);
            return null;
        }
        return jsonObject;
    }

    public String toJsonString() {
        JsonElement jsonObject = buildJson();
        if (jsonObject == null) {
            Logger.logDebug(TAG, "JsonObject is null.");
            return null;
        }
        return jsonObject.toString();
    }
}
