package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.content.Context;

import app.mission.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The missions of the mission list screen ({@link MissionData}, in the order of the mission
 * status).
 */
public class MissionDataList {

    private final List<MissionData> items;

    /**
     * @param context  the context the list is made for
     * @param missions the missions, may be null
     */
    public MissionDataList(final Context context, final List<MissionData> missions) {
        this.items = missions != null ? new ArrayList<>(missions) : new ArrayList<MissionData>();
    }

    /**
     * Prepares the missions for display: each is marked expired when its end term has passed, and
     * the missions whose reward waits to be received come first, the others keep their order.
     */
    public void load() {
        final long now = System.currentTimeMillis();
        final List<MissionData> waiting = new ArrayList<>();
        final List<MissionData> others = new ArrayList<>();
        for (final MissionData data : items) {
            if (data == null) {
                continue;
            }
            final long end = DateUtils.parseMillis(data.getEndTerm(), "yyyyMMddHHmmssSSS", "uuuuMMddHHmmssSSS");
            data.setExpired(end != -1 && end < now);
            if (data.isAchievedAndNotGained()) {
                waiting.add(data);
            } else {
                others.add(data);
            }
        }
        items.clear();
        items.addAll(waiting);
        items.addAll(others);
    }

    /**
     * @return the missions (the list itself)
     */
    public List<MissionData> getItems() {
        return items;
    }
}
