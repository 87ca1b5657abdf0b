/*
 * doInBackground reads both sources inside one DatabaseExecutor.read callback, merges them into
 * one list and sorts it, then onPostExecute passes the result to the listener. toAnnouncements is
 * static and takes the time as a parameter, so its period filter can run against any fixed
 * instant; doInBackground passes the moment of the read.
 */
package com.ixvano.android.dpoint.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.AnnouncementData;
import com.ixvano.android.dpoint.json.model.AnnouncementJsonModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.NewAnnouncementDao;
import com.ixvano.android.dpoint.database.dao.PushNotificationDao;

/**
 * Loads the announcement list in the background: the downloaded announcements whose published
 * period includes now, and the received geo pushes, newest first. The listener gets the list on
 * the main thread.
 */
public class AnnouncementLoadTask extends AsyncTask<Void, Void, List<AnnouncementData>> {

    /**
     * Receives the loaded announcements.
     */
    public interface OnLoadedListener {
        /**
         * @param announcements the announcements to show, empty when there are none
         */
        void onLoaded(List<AnnouncementData> announcements);
    }

    private final Context context;
    private final OnLoadedListener listener;

    /**
     * @param context  any context
     * @param listener notified with the loaded list
     */
    public AnnouncementLoadTask(final Context context, final OnLoadedListener listener) {
        // Keeps the application context rather than the caller's, because the task holds it while
        // the background work runs.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected List<AnnouncementData> doInBackground(final Void... voids) {
        // Read outside the database callback and passed to the push row loader, which builds its
        // items with this text.
        final String buttonText = context.getString(R.string.button_show_detail);
        final List<AnnouncementData> list = DatabaseExecutor.read(context,
                new DatabaseExecutor.DatabaseCallback<List<AnnouncementData>>() {
                    @Override
                    public List<AnnouncementData> process(final SQLiteDatabase db) {
                        // toAnnouncements returns a new ArrayList, so the push items can be
                        // appended to it here.
                        final List<AnnouncementData> result = toAnnouncements(new NewAnnouncementDao().load(db), new Date());
                        result.addAll(PushNotificationDao.loadAnnouncements(db, buttonText));
                        return result;
                    }
                });
        // When the read returns null, the listener gets an empty list rather than null.
        if (list == null) {
            return new ArrayList<>();
        }
        Collections.sort(list, new Comparator<AnnouncementData>() {
            @Override
            public int compare(final AnnouncementData a, final AnnouncementData b) {
                // Arguments are swapped, so the order is descending: start dates 100 and 200 sort
                // as 200, 100. Collections.sort is stable, so items with equal start dates keep
                // their order, with downloaded announcements before pushes.
                return Long.compare(b.getStartDate(), a.getStartDate());
            }
        });
        return list;
    }

    @Override
    protected void onPostExecute(final List<AnnouncementData> announcements) {
        if (listener != null) {
            listener.onLoaded(announcements);
        }
    }

    /**
     * @param model downloaded announcements (null: none)
     * @param now   the time the published periods are checked against
     * @return those published at {@code now}, as list items
     */
    static List<AnnouncementData> toAnnouncements(final AnnouncementJsonModel model, final Date now) {
        final List<AnnouncementData> list = new ArrayList<>();
        // A null model or a null list gives an empty result.
        if (model == null || model.getAnnouncementList() == null) {
            return list;
        }
        for (final AnnouncementJsonModel.AnnouncementList entry : model.getAnnouncementList()) {
            // Null entries, and entries without an announcement, are skipped.
            final AnnouncementJsonModel.Announcement item = entry != null ? entry.getAnnouncement() : null;
            if (item == null) {
                continue;
            }
            final Date published = item.getPublishedPeriod() != null ? item.getPublishedPeriod().getPublishedDate() : null;
            final Date closed = item.getPublishedPeriod() != null ? item.getPublishedPeriod().getCloseDate() : null;
            // A missing date leaves that side open. With now at 10, published at 10 is shown, but
            // closed at 10 is hidden because closed.after(now) is false.
            if ((published != null && published.after(now)) || (closed != null && !closed.after(now))) {
                continue;
            }
            final AnnouncementData data = new AnnouncementData();
            data.setId(item.getAnnouncementId());
            data.setTitle(item.getTitle());
            data.setMessage(item.getMessage());
            data.setContent(item.getExtraMessage());
            data.setIcon(item.getThumbnailUrl());
            data.setDirectUrl(item.getLinkUrl());
            data.setUrl(item.getMessageLinkUrl());
            data.setButtonText(item.getMessageLinkName());
            // An announcement without a published date gets a send time of 0.
            data.setSendTime(published != null ? published.getTime() : 0L);
            list.add(data);
        }
        return list;
    }
}
