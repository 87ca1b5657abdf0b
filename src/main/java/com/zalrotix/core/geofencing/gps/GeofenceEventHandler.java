/*
 * Turns locations into enter and exit events for GPS points. Start keeps the result PendingIntent
 * in the shared callbacks map under receiverClassName(), copies the start extras into settings and
 * clears the geofence registry. Each later location passes checkLocation: it gets points through
 * loadPoints (the registry cache, or a chain of genre list, genre and page requests), marks those
 * within their radius as seen, and lets update() compare them with the JSON "inside" map in the
 * state store. Entered and exited points go to the PendingIntent as a serialized GeofencingResult.
 * Every location path needs the "running" flag that handleStart sets.
 */
package com.zalrotix.core.geofencing.gps;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zalrotix.api.GeoPoint;
import com.zalrotix.api.GeofencingResult;
import com.zalrotix.api.GpsPoint;
import com.zalrotix.api.IBeaconPoint;
import com.zalrotix.api.WifiPoint;
import com.zalrotix.api.internal.network.PointTypeRequest;
import com.zalrotix.api.event.EventInfo;
import com.zalrotix.api.event.gps.GpsEventInfo;
import com.zalrotix.api.group.Coordinate;
import com.zalrotix.api.group.Genre;
import com.zalrotix.api.group.Page;
import com.zalrotix.api.group.PointType;
import com.zalrotix.api.group.Range;
import com.zalrotix.api.internal.transport.GeofencingResultHolder;
import com.zalrotix.api.internal.util.ParcelSerializer;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.GenreListRequest;
import com.zalrotix.api.request.GenreRequest;
import com.zalrotix.api.request.NearbyMeshRequest;
import com.zalrotix.api.request.PageRequest;
import com.zalrotix.api.request.RequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * GPS genre geofencing: while started, each location (from the scan manager, a geofencing broadcast or a
 * "requestLocation") is checked against the GPS points of all GPS genres (genre list, then their pages, then the
 * pages' points; kept in the geofence registry for the cache expiration). A point is entered when the location
 * lies within its radius and exited when it no longer does; entries and exits go to the PendingIntent given at
 * start as a {@link GeofencingResult}.
 */
public class GeofenceEventHandler {

    private static final String TAG = "GeofenceEventHandler";

    /** Extra of the result intent (see {@link GeofencingResult#extractResult(Intent)}). */
    static final String EXTRA_RESULT = "com.zalrotix.api.EXTRA_GEOFENCING_RESULT";

    /** How long loaded points are used when the settings give no cache expiration. */
    private static final long DEFAULT_CACHE_EXPIRATION = 24 * 60 * 60 * 1000L;

    /** Receives the points to watch. */
    protected interface PointsListener {
        /**
         * Called directly when the cache hits and from the request callback otherwise. A failed
         * request logs and never calls it, so that location is simply not checked.
         */
        void onPoints(List<GeoPoint> points);
    }

    /** @return The receiver class name this handler is driven by. */
    protected String receiverClassName() {
        // Key of this handler's entry in the shared callbacks map, and the component the
        // "location" broadcast of handleRequestLocation targets. A subclass with its own receiver
        // therefore keeps a separate result PendingIntent.
        return "com.zalrotix.core.geofencing.gps.GpsGenreHandler_Receiver";
    }

    /** @return The kind of points watched. */
    protected PointType pointType() {
        // Filters the pages in fetchPoints and selects the parser in readPoints; it must match the
        // point class that eventInfo casts to.
        return PointType.GPS;
    }

    /** @return The genre target bit of {@link #pointType()} (the same in the genre list and genre requests). */
    protected int genreTarget() {
        return GenreRequest.TARGET_GPS;
    }

    /**
     * Order matters. startWatching first resets settings and the registry, then "running" becomes
     * true. Only after that can handleRequestLocation, which returns early unless running, send
     * the first location. Resetting "inside" to "{}" means points that were inside during an
     * earlier run are reported as entered again.
     */
    public void handleStart(Context context, Intent intent, Bundle settings, Map<String, PendingIntent> callbacks,
            SharedPreferences geofenceRegistry, LocationManager locationSource, SharedPreferences stateStore) {
        startWatching(intent, settings, callbacks, geofenceRegistry);
        stateStore.edit().putBoolean("running", true).putString("inside", "{}").apply();
        handleRequestLocation(context, settings, locationSource, stateStore);
    }

    public void handleStop(Context context, Bundle settings, Map<String, PendingIntent> callbacks,
            SharedPreferences geofenceRegistry, LocationManager locationSource, SharedPreferences stateStore) {
        // Clearing "running" first makes handleLocation drop later location broadcasts. Removing
        // the PendingIntent means later checks find none and deliver nothing. "inside" is emptied
        // without sending exit events.
        stateStore.edit().putBoolean("running", false).putString("inside", "{}").apply();
        stopWatching(settings, callbacks, geofenceRegistry);
    }

    /** Checks the location of a "location" broadcast (extra "location"). */
    public void handleLocation(Context context, Intent intent, Bundle settings, Map<String, PendingIntent> callbacks,
            SharedPreferences geofenceRegistry, LocationManager locationSource, SharedPreferences stateStore) {
        Location location = intent.getParcelableExtra("location", Location.class);
        // A missing extra, or a handler that is not running, leaves the broadcast unused.
        if (location != null && stateStore.getBoolean("running", false)) {
            checkLocation(context, location, settings, callbacks, geofenceRegistry, stateStore);
        }
    }

    /** A geofencing broadcast carries its triggering location (extra "location"); it is checked like a location. */
    public void handleGeofencing(Context context, Intent intent, Bundle settings, Map<String, PendingIntent> callbacks,
            SharedPreferences geofenceRegistry, LocationManager locationSource, SharedPreferences stateStore) {
        handleLocation(context, intent, settings, callbacks, geofenceRegistry, locationSource, stateStore);
    }

    /** Hands a result intent's extras on to the result PendingIntent. */
    public void handleCallback(Context context, Intent intent, Bundle settings, Map<String, PendingIntent> callbacks) {
        PendingIntent resultIntent;
        // The callbacks map is shared, so every read and write of it in this class holds the map's
        // lock.
        synchronized (callbacks) {
            resultIntent = callbacks.get(receiverClassName());
        }
        // Nothing is sent when no start has stored a PendingIntent or the intent has no extras.
        // The fill-in intent carries only the extras, not the action.
        if (resultIntent != null && intent.getExtras() != null) {
            send(context, resultIntent, new Intent().putExtras(intent.getExtras()));
        }
    }

    /** Hands the newest last-known location to this handler's receiver as a "location" broadcast. */
    @SuppressLint("MissingPermission")
    public void handleRequestLocation(Context context, Bundle settings, LocationManager locationSource,
            SharedPreferences stateStore) {
        // Without the running flag nothing is read, so a request before start or after stop does
        // nothing.
        if (!stateStore.getBoolean("running", false) || locationSource == null) {
            return;
        }
        Location best = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = locationSource.getLastKnownLocation(provider);
                // Keeps the newer fix of the two providers. For example, a GPS fix with time 1000
                // and a network fix with time 2000 give the network fix. A provider with no fix is
                // skipped.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A failure ends the loop, but a fix found before it is still sent.
            Log.w(TAG, "no last known location: " + e.getMessage());
        }
        if (best != null) {
            // The location goes back through this handler's own receiver, so handleLocation checks
            // it like any other location.
            context.sendBroadcast(new Intent("location").setClassName(context, receiverClassName())
                    .putExtra("location", best));
        }
    }

    /** Keeps the result PendingIntent and the start settings; the points are loaded anew. */
    protected void startWatching(Intent intent, Bundle settings, Map<String, PendingIntent> callbacks,
            SharedPreferences geofenceRegistry) {
        // A missing extra stores null, which later reads treat as no PendingIntent.
        PendingIntent resultIntent = intent.getParcelableExtra("pending_intent", PendingIntent.class);
        synchronized (callbacks) {
            callbacks.put(receiverClassName(), resultIntent);
        }
        // Settings hold exactly the start extras minus the PendingIntent, so values from an
        // earlier start do not carry into this run.
        settings.clear();
        if (intent.getExtras() != null) {
            settings.putAll(intent.getExtras());
            settings.remove("pending_intent");
        }
        // Emptying the registry forces the first check to load points from the server, because
        // readPoints then finds no "points".
        geofenceRegistry.edit().clear().apply();
    }

    protected void stopWatching(Bundle settings, Map<String, PendingIntent> callbacks,
            SharedPreferences geofenceRegistry) {
        synchronized (callbacks) {
            callbacks.remove(receiverClassName());
        }
        settings.clear();
        geofenceRegistry.edit().clear().apply();
    }

    private void checkLocation(final Context context, final Location location, Bundle settings,
            final Map<String, PendingIntent> callbacks, SharedPreferences geofenceRegistry,
            final SharedPreferences stateStore) {
        loadPoints(location, settings, geofenceRegistry, new PointsListener() {
            @Override
            public void onPoints(List<GeoPoint> points) {
                // Only GpsPoint entries can be seen; other point kinds in the list never count as
                // inside.
                Set<Long> seen = new HashSet<>();
                float[] distance = new float[1];
                for (GeoPoint point : points) {
                    if (point instanceof GpsPoint) {
                        // distanceBetween writes the distance in metres into distance[0]. A point
                        // with radius 100 is seen at 99.5 m or exactly 100 m, but not at 100.1 m.
                        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                                point.getLatitude(), point.getLongitude(), distance);
                        if (distance[0] <= ((GpsPoint) point).getRadius()) {
                            seen.add(point.getId());
                        }
                    }
                }
                // The read, update and write of "inside" hold the handler's lock, so two checks
                // finishing together do not overwrite each other's state. A threshold of 1 exits a
                // point on its first miss.
                synchronized (GeofenceEventHandler.this) {
                    String inside = update(context, points, seen, 1, callbacks,
                            stateStore.getString("inside", "{}"));
                    stateStore.edit().putString("inside", inside).apply();
                }
            }
        });
    }

    /**
     * Hands the points to watch to the listener: the registry's while they are younger than the cache expiration,
     * else those of all genres of {@link #genreTarget()} from the server.
     */
    protected void loadPoints(Location location, Bundle settings, final SharedPreferences geofenceRegistry,
            final PointsListener listener) {
        // A missing or non-positive expiration falls back to one day. With 0, points saved 25
        // hours ago are reloaded, while points saved 23 hours ago are reused.
        long expiration = settings.getLong("settings_cacheExpirationDuration", 0);
        List<GeoPoint> cached = readPoints(geofenceRegistry,
                expiration > 0 ? expiration : DEFAULT_CACHE_EXPIRATION);
        if (cached != null) {
            listener.onPoints(cached);
            return;
        }
        // Three requests run in turn: the genre list, then the pages of those genres, then, in
        // fetchPoints, the points of those pages.
        new GenreListRequest.Builder().setTypes(genreTarget()).build().execute(new Callback<List<Genre>>() {
            @Override
            public void onComplete(List<Genre> genres) {
                // No genres still saves an empty list, so later checks reuse it until the cache
                // expires instead of asking again.
                if (genres.isEmpty()) {
                    fetchPoints(new ArrayList<Page>(), geofenceRegistry, null, listener);
                    return;
                }
                GenreRequest.Builder builder = new GenreRequest.Builder();
                for (Genre genre : genres) {
                    builder.addGenre(genre, genreTarget());
                }
                builder.build().execute(new Callback<Map<Genre, List<Page>>>() {
                    @Override
                    public void onComplete(Map<Genre, List<Page>> genrePages) {
                        List<Page> pages = new ArrayList<>();
                        // Pages of all genres are merged; fetchPoints then keeps only those of
                        // pointType().
                        for (List<Page> list : genrePages.values()) {
                            pages.addAll(list);
                        }
                        fetchPoints(pages, geofenceRegistry, null, listener);
                    }

                    @Override
                    public void onError(RequestError error) {
                        // An error here, as at each other step, only logs: nothing is saved and
                        // the listener is not called.
                        Log.w(TAG, "genre pages not loaded: " + error);
                    }
                });
            }

            @Override
            public void onError(RequestError error) {
                Log.w(TAG, "genres not loaded: " + error);
            }
        });
    }

    /**
     * Loads the points of the meshes near the location (a nearby mesh request, then the meshes' pages' points),
     * unless the location lies in the kept search range and the cache has not expired.
     */
    protected void loadMeshPoints(Location location, Bundle settings, final SharedPreferences geofenceRegistry,
            final PointsListener listener) {
        // Outside the kept search range, or with no range saved yet, the cache is skipped and
        // meshes are requested for the new location.
        if (inRange(geofenceRegistry, location)) {
            long expiration = settings.getLong("settings_cacheExpirationDuration", 0);
            // Here a missing expiration means no age limit, so the cache lives as long as
            // locations stay inside the range.
            List<GeoPoint> cached = readPoints(geofenceRegistry, expiration > 0 ? expiration : Long.MAX_VALUE);
            if (cached != null) {
                listener.onPoints(cached);
                return;
            }
        }
        new NearbyMeshRequest.Builder().setTypes(NearbyMeshRequest.TARGET_GPS)
                .setCoordinate(new Coordinate(location.getLatitude(), location.getLongitude())).build()
                .execute(new Callback<NearbyMeshRequest.Response>() {
                    @Override
                    public void onComplete(NearbyMeshRequest.Response response) {
                        List<Page> pages = new ArrayList<>();
                        for (List<Page> list : response.getMeshPages().values()) {
                            pages.addAll(list);
                        }
                        Range range = response.getSearchRange();
                        // The four values of the search range reach the registry's "extra" through
                        // fetchPoints, where inRange reads them.
                        JSONObject extra = new JSONObject();
                        try {
                            extra.put("x1", range.getX().getLatitude()).put("x2", range.getX().getLongitude())
                                    .put("y1", range.getY().getLatitude()).put("y2", range.getY().getLongitude());
                        } catch (JSONException e) {
                            // Without a readable range no "extra" is written, and savePoints
                            // leaves any earlier one in place.
                            extra = null;
                        }
                        fetchPoints(pages, geofenceRegistry, extra, listener);
                    }

                    @Override
                    public void onError(RequestError error) {
                        Log.w(TAG, "meshes not loaded: " + error);
                    }
                });
    }

    /** @return Whether the location lies in the kept search range (latitudes x1..x2, longitudes y1..y2). */
    private static boolean inRange(SharedPreferences geofenceRegistry, Location location) {
        String json = geofenceRegistry.getString("extra", null);
        // No saved range means the location is not in range.
        if (json == null) {
            return false;
        }
        try {
            JSONObject range = new JSONObject(json);
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            // min and max make the check independent of which bound was stored first. The bounds
            // are inclusive, so a location on the edge counts as inside.
            return lat >= Math.min(range.getDouble("x1"), range.getDouble("x2"))
                    && lat <= Math.max(range.getDouble("x1"), range.getDouble("x2"))
                    && lon >= Math.min(range.getDouble("y1"), range.getDouble("y2"))
                    && lon <= Math.max(range.getDouble("y1"), range.getDouble("y2"));
        } catch (JSONException e) {
            // A missing key or an unparsable value also counts as out of range, which forces a
            // fresh request.
            return false;
        }
    }

    /**
     * Loads the points of the pages of {@link #pointType()}, keeps them in the registry (with {@code extra} values)
     * and hands them to the listener.
     */
    protected void fetchPoints(List<Page> pages, final SharedPreferences geofenceRegistry, final JSONObject extra,
            final PointsListener listener) {
        List<Page> ownPages = new ArrayList<>();
        for (Page page : pages) {
            if (page.getPointType() == pointType()) {
                ownPages.add(page);
            }
        }
        // With no pages of its own kind no request is made. An empty list is saved and handed on,
        // so the cache records that there is nothing to watch.
        if (ownPages.isEmpty()) {
            savePoints(geofenceRegistry, new ArrayList<GeoPoint>(), extra);
            listener.onPoints(new ArrayList<GeoPoint>());
            return;
        }
        new PageRequest.Builder().addPages(ownPages).build().execute(new Callback<Map<Page, List<GeoPoint>>>() {
            @Override
            public void onComplete(Map<Page, List<GeoPoint>> pagePoints) {
                List<GeoPoint> points = new ArrayList<>();
                for (List<GeoPoint> list : pagePoints.values()) {
                    points.addAll(list);
                }
                // Points of all pages are merged and saved with the current time before the
                // listener gets them, so a check that runs afterwards finds them in the cache.
                savePoints(geofenceRegistry, points, extra);
                listener.onPoints(points);
            }

            @Override
            public void onError(RequestError error) {
                Log.w(TAG, "points not loaded: " + error);
            }
        });
    }

    /** @return The registry's points, or null when there are none or they are older than {@code maxAge}. */
    protected List<GeoPoint> readPoints(SharedPreferences geofenceRegistry, long maxAge) {
        String json = geofenceRegistry.getString("points", null);
        // For example, with a maxAge of one day, points loaded 30 hours ago give null and the
        // caller reloads them.
        if (json == null || System.currentTimeMillis() - geofenceRegistry.getLong("loaded", 0) > maxAge) {
            return null;
        }
        List<GeoPoint> points = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                GeoPoint point = PointTypeRequest.parsePoint(pointType(), array.getJSONObject(i));
                // Entries the parser returns as null are skipped, while an unreadable array drops
                // the whole cache by returning null.
                if (point != null) {
                    points.add(point);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
        return points;
    }

    private void savePoints(SharedPreferences geofenceRegistry, List<GeoPoint> points, JSONObject extra) {
        JSONArray array = new JSONArray();
        try {
            for (GeoPoint point : points) {
                // Each point is stored as id, name, lat and lon plus the fields of its kind, which
                // readPoints parses back with pointType().
                JSONObject json = new JSONObject().put("id", point.getId()).put("name", point.getName())
                        .put("lat", point.getLatitude()).put("lon", point.getLongitude());
                if (point instanceof GpsPoint) {
                    json.put("radius", ((GpsPoint) point).getRadius());
                } else if (point instanceof IBeaconPoint) {
                    IBeaconPoint beacon = (IBeaconPoint) point;
                    json.put("uuid", beacon.getUuid()).put("major", beacon.getMajor()).put("minor", beacon.getMinor());
                } else if (point instanceof WifiPoint) {
                    json.put("ssid", ((WifiPoint) point).getSsid()).put("bssid", ((WifiPoint) point).getBssid());
                }
                array.put(json);
            }
        } catch (JSONException e) {
            // A failing point ends the loop. The points written before it are still saved with the
            // current time as a complete load.
            Log.w(TAG, "points not kept: " + e.getMessage());
        }
        SharedPreferences.Editor editor = geofenceRegistry.edit().putString("points", array.toString())
                .putLong("loaded", System.currentTimeMillis());
        // A null extra keeps the registry's earlier range, as happens on the genre path.
        if (extra != null) {
            editor.putString("extra", extra.toString());
        }
        editor.apply();
    }

    /**
     * Compares the points seen now with those inside before: unseen points are entered; points inside that were
     * missed {@code threshold} times in a row are exited. Entries and exits go to the result PendingIntent.
     *
     * @param inside The points inside before, as JSON (id to missed count).
     * @return The points inside now, as JSON.
     */
    protected String update(Context context, List<GeoPoint> points, Set<Long> seen, int threshold,
            Map<String, PendingIntent> callbacks, String inside) {
        JSONObject state;
        try {
            state = new JSONObject(inside);
        } catch (JSONException e) {
            // Unreadable state starts empty, so every seen point is then reported as entered.
            state = new JSONObject();
        }
        List<EventInfo> entered = new ArrayList<>();
        List<EventInfo> exited = new ArrayList<>();
        try {
            for (GeoPoint point : points) {
                String id = String.valueOf(point.getId());
                // A seen point counts as entered only if it was not inside before; either way its
                // missed count goes back to 0.
                if (seen.contains(point.getId())) {
                    if (!state.has(id)) {
                        entered.add(eventInfo(point));
                    }
                    state.put(id, 0);
                }
            }
            // Exits are gathered first and removed only after the key loop, so no key is removed
            // while the keys are being iterated.
            List<String> gone = new ArrayList<>();
            for (Iterator<String> keys = state.keys(); keys.hasNext(); ) {
                String id = keys.next();
                if (seen.contains(Long.parseLong(id))) {
                    continue;
                }
                // With threshold 3, a point at 0 goes to 1, then to 2, and leaves on the third
                // miss in a row; with threshold 1 it leaves on the first miss.
                int missed = state.getInt(id) + 1;
                if (missed >= threshold) {
                    gone.add(id);
                } else {
                    state.put(id, missed);
                }
            }
            for (String id : gone) {
                state.remove(id);
                // The exit event needs the point itself, so an id that is no longer in the loaded
                // list leaves the state without an exit event.
                for (GeoPoint point : points) {
                    if (String.valueOf(point.getId()).equals(id)) {
                        exited.add(eventInfo(point));
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            // A bad entry stops the loop, but the events gathered so far are still sent and the
            // partly updated state is returned.
            Log.w(TAG, "state unreadable: " + e.getMessage());
        }
        PendingIntent resultIntent;
        synchronized (callbacks) {
            resultIntent = callbacks.get(receiverClassName());
        }
        // Without a stored PendingIntent the state still changes but nothing is sent. Enter and
        // exit go out as two separate results, enter first.
        if (resultIntent != null) {
            if (!entered.isEmpty()) {
                deliver(context, resultIntent, GeofencingResult.create(GeofencingResult.EventType.ENTER, entered));
            }
            if (!exited.isEmpty()) {
                deliver(context, resultIntent, GeofencingResult.create(GeofencingResult.EventType.EXIT, exited));
            }
        }
        return state.toString();
    }

    /** @return The event of a point. */
    protected EventInfo eventInfo(GeoPoint point) {
        // Casts to GpsPoint, so a handler watching another point kind must override this with its
        // own event type.
        return new GpsPointEvent((GpsPoint) point);
    }

    private static void deliver(Context context, PendingIntent resultIntent, GeofencingResult result) {
        Intent fillIn = new Intent();
        // The result is stored as bytes under EXTRA_RESULT, the extra that
        // GeofencingResult.extractResult reads.
        fillIn.putExtra(EXTRA_RESULT, ParcelSerializer.toBytes(new GeofencingResultHolder(result)));
        send(context, resultIntent, fillIn);
    }

    private static void send(Context context, PendingIntent resultIntent, Intent fillIn) {
        try {
            // The fill-in intent's extras are merged into the PendingIntent's intent. A cancelled
            // PendingIntent is logged and the event is lost.
            resultIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "result receiver is gone");
        }
    }

    /**
     * A GPS point event of a geofencing result.
     */
    public static class GpsPointEvent implements GpsEventInfo {

        private final GpsPoint point;

        public GpsPointEvent(GpsPoint point) {
            this.point = point;
        }

        @Override
        public GpsPoint getPoint() {
            return point;
        }

        @Override
        public String toString() {
            return "GpsEventInfo[" + point + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the point is written, and createFromParcel reads it back with GpsPoint's class
            // loader, so both sides must keep this single field.
            dest.writeParcelable(point, flags);
        }

        public static final Parcelable.Creator<GpsPointEvent> CREATOR = new Parcelable.Creator<GpsPointEvent>() {
            @Override
            public GpsPointEvent createFromParcel(Parcel source) {
                return new GpsPointEvent(source.readParcelable(GpsPoint.class.getClassLoader(), GpsPoint.class));
            }

            @Override
            public GpsPointEvent[] newArray(int size) {
                return new GpsPointEvent[size];
            }
        };
    }
}
