/*
 * Turns a geofence event into a geo-push record and JSON. sendEvent only hands the event and its
 * trigger name to GeopopIntentService; createData builds a ZalrotixData from app, device and event
 * details, filling either the personal geofence or the plain geofence part by event type;
 * serialize renders the record with Gson.
 */
package com.zalrotix.geopop.sdk.util;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrotix.geopop.sdk.Geopop;
import com.zalrotix.geopop.sdk.GeopopUtil;
import com.zalrotix.geopop.sdk.model.GeopopEventInfo;
import com.zalrotix.geopop.sdk.model.geopush.Geofence;
import com.zalrotix.geopop.sdk.model.geopush.PersonalGeofence;
import com.zalrotix.geopop.sdk.model.geopush.ZalrotixData;
import com.zalrotix.geopop.sdk.service.GeopopIntentService;

import java.util.Date;

/**
 * Sends geofence events to geo-push: queues them to {@link GeopopIntentService}, builds the
 * record and serializes it.
 */
public final class EventSender {

    private EventSender() {
    }

    /** Queues a geo-push of the event with its trigger ("CHECK_IN"/"CHECK_OUT"). */
    public static void sendEvent(Context context, GeopopEventInfo info, Geopop.EventType eventType) {
        // The trigger is the EventType constant's name, and createData accepts only CHECK_IN or
        // CHECK_OUT.
        GeopopIntentService.prepareGeoPush(context, info, eventType.name());
    }

    /**
     * Builds the geo-push record of an event.
     *
     * @throws IllegalArgumentException when the trigger is not CHECK_IN or CHECK_OUT.
     */
    public static ZalrotixData createData(String appId, String popinfoId, String uid, GeopopEventInfo info,
            String trigger) {
        boolean checkIn;
        // The trigger is checked before anything is built, so an unknown value throws without
        // building a record.
        if ("CHECK_IN".equals(trigger)) {
            checkIn = true;
        } else if ("CHECK_OUT".equals(trigger)) {
            checkIn = false;
        } else {
            throw new IllegalArgumentException("unknown trigger: " + trigger);
        }
        ZalrotixData data = new ZalrotixData();
        data.apiVer = GeopopUtil.getApiVersion();
        data.appliId = appId;
        data.popinfoId = popinfoId;
        data.deviceTimestamp = new Date();
        data.deviceType = ZalrotixData.DeviceTypeEnum.Android;
        data.osVer = Build.VERSION.RELEASE;
        data.model = Build.MODEL;
        data.zalrotixUid = uid;
        data.geopopVer = GeopopUtil.getApiVersion();
        data.eventType = info.getEventType();
        // A popinfoId of "abc" gives "-abc".
        data.partitionSuffix = "-" + popinfoId;
        // Only one of personalGeofence and geofence is set here; the event type picks which.
        if (info.getEventType() == ZalrotixData.EventTypeEnum.PersonalGeofence) {
            PersonalGeofence geofence = new PersonalGeofence();
            // The long division id is cast to int for the personal geofence's id.
            geofence.id = (int) info.getDivisionId();
            geofence.trigger = checkIn ? PersonalGeofence.TriggerEnum.CheckIn : PersonalGeofence.TriggerEnum.CheckOut;
            geofence.locationCode = info.getLocationCode();
            data.personalGeofence = geofence;
        } else {
            Geofence geofence = new Geofence();
            geofence.id = info.getGeopointId();
            geofence.trigger = checkIn ? Geofence.TriggerEnum.CheckIn : Geofence.TriggerEnum.CheckOut;
            geofence.locationCode = info.getLocationCode();
            data.geofence = geofence;
        }
        return data;
    }

    /** @return The record as JSON (ISO-8601 times). */
    public static String serialize(ZalrotixData data) {
        // A new Gson per call; the pattern applies to Date fields such as deviceTimestamp, written
        // with milliseconds and a numeric offset like +0000.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        return gson.toJson(data);
    }
}
